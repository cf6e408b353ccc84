/*
 * Handles the optional update popup: the store button opens the store page, the second button
 * postpones the reminder by a day, and any other button text does nothing.
 */
package com.welteno.android.module.dashboard.version;

import android.content.SharedPreferences;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.popup.PopupCallback;

import java.util.Calendar;

class MinorUpdateListener implements PopupCallback {
	final VersionCheckTask task;
	final String leftButton, rightButton;
	MinorUpdateListener(VersionCheckTask parent, String leftButton, String rightButton) {
		this.task=parent;
		this.leftButton=leftButton;
		this.rightButton=rightButton;
	}

	@Override
	public void onAction(String buttonText) {
		if (leftButton.equals(buttonText)) task.goToStore(task.activity);
		else if (rightButton.equals(buttonText)) {
			// remind again in 24 hours
			Calendar calendar=Calendar.getInstance();
			// Example: tapped at 10:00 on one day, the stored time is 10:00 the next day, and
			// handleResult shows the popup again only after that moment.
			calendar.add(Calendar.HOUR_OF_DAY, 24);
			AppLog.d("VersionCheckTask", "onClose() remindMeDate: "+calendar.getTime());
			
			SharedPreferences.Editor editor=task.prefs.edit();
			editor.putLong("remind_me_date", calendar.getTimeInMillis());
			// commit writes synchronously, so the date is stored before the listener returns.
			editor.commit();
		}
	}
}
