/*
 * Clickable text span that starts the system sync settings screen with the stored context when
 * tapped; ReminderCalendarPopup attaches it to the message shown when no calendars exist.
 */
package com.welteno.android.module.reminders;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;

class SyncSettingsSpan extends ClickableSpan {

	final ReminderCalendarPopup popup;
	final Context context;

	SyncSettingsSpan(final ReminderCalendarPopup popup, Context context) {
		this.popup = popup;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
		context.startActivity(intent);
	}
}
