/*
 * Popup callback for the deregistration error dialog. Any action, whatever its string, finishes
 * the activity that showed the popup.
 */
package com.welteno.android.module.settings;

import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.widgets.popup.PopupCallback;

class DeregistrationFailureListener implements PopupCallback {

	final DeregistrationTask task;
	final FragmentActivity activity;

	DeregistrationFailureListener(DeregistrationTask task, FragmentActivity activity) {
		this.task = task;
		this.activity = activity;
	}

	@Override
	public void onAction(String action) {
		activity.finish();
	}

}
