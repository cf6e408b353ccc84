/*
 * Runnable that, when the activity has a current asset, opens a new TopRadioStore against the
 * activity, upserts that asset and closes the store; with no current asset it does nothing.
 */
package com.welteno.android.module.radio;

import com.welteno.android.topradio.storage.TopRadioStore;

/**
 * Saves the current asset into TopRadioStore.
 */
class TopRadioUpdater implements Runnable {
	
	final RadioActivity activity;

	TopRadioUpdater(RadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.currentAsset != null) {
			TopRadioStore store = new TopRadioStore();
			store.open(activity);
			store.upsert(activity.currentAsset);
			store.close();
		}
	}

}
