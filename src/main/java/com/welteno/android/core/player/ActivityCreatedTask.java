/*
 * Queued by DrmPlayerProvider.onActivityCreated; while holding the provider's lock it passes the
 * activity to each plug-in.
 */
package com.welteno.android.core.player;

import android.app.Activity;

final class ActivityCreatedTask implements Runnable {

	private Activity activity;

	final DrmPlayerProvider provider;

	public ActivityCreatedTask(DrmPlayerProvider provider, Activity activity) {
		this.provider = provider;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity != null) {
			synchronized (provider) {
				for (final PlayerPlugin hotPlugin : provider.plugins) {
					hotPlugin.onActivityCreated(this.activity);
				}
			}
			// Clearing the field makes a repeated run do nothing.
			this.activity = null;
		}
	}
}
