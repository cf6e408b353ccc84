/*
 * Reacts to every STB state change, whatever the new state, by running StbUpdateRunnable on the
 * dashboard's UI thread.
 */
package com.welteno.android.module.dashboard;

import com.welteno.android.core.registration.StbMonitorListener;
import com.welteno.android.core.registration.StbState;

/**
 * STB update listener
 * 
 *
 */
class StbUpdateListener implements StbMonitorListener {

	final DashboardActivity activity;
	
	StbUpdateListener(DashboardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStateChanged(StbState newState) {
		activity.runOnUiThread(new StbUpdateRunnable(this));
	}
}
