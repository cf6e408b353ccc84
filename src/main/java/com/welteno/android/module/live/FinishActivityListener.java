package com.welteno.android.module.live;

import com.welteno.android.core.fragments.CancelListener;

/** To complete the activity. */
class FinishActivityListener implements CancelListener {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs a listener.
	 * @param activity the activity to be closed
	 */
	FinishActivityListener(LivePlayerActivity activity) {
		this.activity=activity;
	}
	
	
	@Override
	public void onCancel() {
		// Cancelling closes the whole activity, not just the player.
		activity.finish();
	}
}
