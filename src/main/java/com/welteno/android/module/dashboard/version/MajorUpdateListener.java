/*
 * Handles the mandatory update popup: the store button opens the store page, any other button text
 * finishes the activity, and goToStore finishes it too, so both paths close it.
 */
package com.welteno.android.module.dashboard.version;

import com.welteno.android.core.widgets.popup.PopupCallback;

class MajorUpdateListener implements PopupCallback {
	final VersionCheckTask task;
	final String leftButton;
	MajorUpdateListener(VersionCheckTask parent, String leftButton) {
		this.task=parent;
		this.leftButton=leftButton;
	}
	@Override public void onAction(String buttonText) {
		if (leftButton.equals(buttonText)) task.goToStore(task.activity);
		else task.activity.finish();
	}
}
