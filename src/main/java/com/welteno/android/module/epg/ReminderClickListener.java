/*
 * Adds a calendar reminder for the activity's event, or first asks the user for what is missing.
 * With a selected account and calendar, addReminder runs at once. With an account but no selected
 * calendar, a ReminderCalendarPopup lists that account's calendars. With no account, an
 * AccountPopup lists the Google accounts. Both popups get the same service, event, description and
 * reminderHelper as addReminder, plus the compact flag from the runtime configuration.
 */
package com.welteno.android.module.epg;

import android.accounts.Account;
import android.content.Context;
import android.view.View;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.module.reminders.AccountPopup;
import com.welteno.android.module.reminders.ReminderCalendarPopup;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarUtils;

import java.util.ArrayList;

class ReminderClickListener implements View.OnClickListener {
	final EpgEventAssetActivity activity;

	ReminderClickListener(final EpgEventAssetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final Context context = activity.getApplicationContext();
		final Account googleAccount = CalendarUtils.getSelectedAccount(context);
		if (googleAccount != null) {
			final long calendarId = CalendarUtils.findSelectedCalendarId(context);
			// A result of -1 sends the user to pick one of this account's calendars instead of
			// adding the reminder.
			if (calendarId != -1) {
				activity.addReminder(activity.reminderHelper, activity.serviceAsset, activity.eventAsset, activity.eventAsset.getDescription());
			} else {
				final boolean compact = RuntimeConfigurationProvider.get(activity.getApplicationContext()).isCompact();
				final ArrayList<CalendarEntry> calendars = CalendarUtils.listCalendarsFor(context, googleAccount);
				new ReminderCalendarPopup(activity, calendars, compact, activity.serviceAsset, activity.eventAsset, activity.eventAsset.getDescription(), activity.reminderHelper).showAt(v);
			}
		} else {
			final boolean compact = RuntimeConfigurationProvider.get(activity.getApplicationContext()).isCompact();
			final ArrayList<Account> googleAccounts = CalendarUtils.listGoogleAccounts(activity.getApplicationContext());
			new AccountPopup(activity, googleAccounts, compact, activity.serviceAsset, activity.eventAsset, activity.eventAsset.getDescription(), activity.reminderHelper).show(v);
		}
	}
}
