package com.welteno.android.core.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.util.ApplicationUtils;

import java.lang.ref.WeakReference;

/**
 * Handles messages sent by the main thread handler.
 * 
 */
class SplashMessageHandler implements Handler.Callback {
	/**
	 * Weakly referenced splash activity. Verification against <code>null</code> is required before using the reference!
	 */
	WeakReference<SplashScreenActivity> activityRef;

	/**
	 * Constructs a new handler for the given activity.
	 * 
	 * @param activity
	 *            splash activity that uses this handler
	 */
	public SplashMessageHandler(SplashScreenActivity activity) {
		activityRef = new WeakReference<SplashScreenActivity>(activity);
	}

	/**
	 * what 0 handles the intent data or shows the CPU dialog, 1 goes to the home screen unless the
	 * activity is finishing, and 2 opens the EPG. Known codes return true even when the activity
	 * is gone; other codes return false.
	 */
	@Override
	public boolean handleMessage(Message message) {
		final SplashScreenActivity activity = activityRef.get();

		if (message.what == SplashScreenActivity.MESSAGE_INIT_COMPLETED) {
			if (activity != null) {
				/* Handle the intent data only if the CPU is supported */
				boolean cpuSupported = ApplicationUtils.isArmArchitecture();
				if (cpuSupported) {
					activity.handleIntentData();
				} else {
					activity.showUnsupportedCpuDialog();
				}
				return true;
			} else {
				return true;
			}
		} else if (message.what == SplashScreenActivity.MESSAGE_RESUME_PLAYBACK) {
			if (activity != null && !activity.isFinishing()) {
				/* Activity is still alive and has not been finished: go to the home screen. */
				activity.startActivity(new Intent(IntentActions.getActionName(activity, IntentAction.GOTO_HOMESCREEN)));
				activity.finish();
				return true;
			} else {
				return true;
			}
		} else if (message.what == SplashScreenActivity.MESSAGE_RESUME_INFO_READY) {
			// message.obj must hold a ScheduledItem.
			SplashScreenActivity.openEpg(activity, (ScheduledItem) message.obj);
			return true;
		}

		return false;
	}
}
