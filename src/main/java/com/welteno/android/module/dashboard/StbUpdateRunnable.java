/*
 * Re-registers the dashboard's mobile access listener on the UI thread, logging
 * IllegalStateException and DevregException so that neither escapes run.
 */
package com.welteno.android.module.dashboard;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

/**
 * Runnable for STB update
 * 
 *
 */
class StbUpdateRunnable implements Runnable {
	/**
	 * listener that will host this runnable
	 */
	final StbUpdateListener host;
	
	StbUpdateRunnable(StbUpdateListener host) {
		this.host = host;
	}

	@Override
	public void run() {
		try {
			host.activity.registerMobileAccessListener();
		} catch (IllegalStateException ex) {
			AppLog.e("DashboardActivity", ex.getMessage());
		} catch (DevregException ex) {
			AppLog.e("DashboardActivity", ex.getMessage());
		}
	}
}
