/*
 * A popup callback that finishes the splash screen on any action from the insecure-device dialog;
 * the action string is ignored.
 */
package com.welteno.android.core.activities;

import com.welteno.android.core.widgets.popup.PopupCallback;

class InsecureDeviceDialogListener implements PopupCallback {
	final SplashScreenActivity activity;

    InsecureDeviceDialogListener(SplashScreenActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onAction(String action) {
		activity.finish();
	}
}
