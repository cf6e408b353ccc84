/*
 * Drives a repeating tick for EpgEventAssetActivity. Each message 0 sets currentTime to now and
 * refreshes the buttons when showPresentOrPastState returns true. It then schedules the next
 * message 0 after TICK_TIME_MSECS.
 */
package com.welteno.android.module.epg;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Date;

class TimeTickHandlerCallback implements Handler.Callback {

	/**
	 * Held weakly so queued messages do not keep the activity alive; once the activity is
	 * collected, no further tick is scheduled.
	 */
	final WeakReference<EpgEventAssetActivity> activityRef;

	public TimeTickHandlerCallback(final EpgEventAssetActivity activity) {
		activityRef = new WeakReference<EpgEventAssetActivity>(activity);
	}

	@Override
	public boolean handleMessage(final Message msg) {
		final EpgEventAssetActivity activity = activityRef.get();
		if (msg != null && msg.what == 0 && activity != null) {
			activity.currentTime = new Date();
			if (activity.showPresentOrPastState(activity.eventAsset, true)) {
				activity.refreshButtons();
			}
			activity.handler.sendEmptyMessageDelayed(0, EpgEventAssetActivity.TICK_TIME_MSECS);
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
