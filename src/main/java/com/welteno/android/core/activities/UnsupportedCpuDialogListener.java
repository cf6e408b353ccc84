/*
 * A popup callback that finishes the splash screen on any action from the unsupported-CPU dialog;
 * the action string is ignored.
 */
package com.welteno.android.core.activities;

import com.welteno.android.core.widgets.popup.PopupCallback;

class UnsupportedCpuDialogListener implements PopupCallback {
	final SplashScreenActivity activity;
	UnsupportedCpuDialogListener(SplashScreenActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onAction(String action) {
		activity.finish();
	}
}
