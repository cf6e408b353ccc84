/*
 * Handles a tap on a calendar row of a ReminderCalendarPopup. It stores the tapped calendar's id.
 * On tablets it then either toggles the reminder in the calendar, reopens a calendar list for the
 * selected account, or shows an AccountPopup. On phones it hands the tap to the popup's context as
 * a ReminderActionListener. It reads the popup's package fields and always dismisses that popup
 * last.
 */
package com.welteno.android.module.reminders;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;

class CalendarItemClickListener implements AdapterView.OnItemClickListener {

	private final ReminderCalendarPopup popup;

	CalendarItemClickListener(final ReminderCalendarPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarEntry entry = popup.adapter.getCalendar(position);
		
		// The id is saved before the tablet branch, so the findSelectedCalendarId check below runs
		// after this save.
		CalendarUtils.saveCalendarId(popup.context, entry.getId());
		
		boolean isTablet = RuntimeConfigurationProvider.get(popup.context.getApplicationContext()).isTablet();
		if (isTablet) {
			Context context = popup.context;
			Account selectedAccount = CalendarUtils.getSelectedAccount(context);
			if (selectedAccount != null){
				if (CalendarUtils.findSelectedCalendarId(context) != -1) {
					// On the tablet paths the reminder's description is passed in the sourceTag
					// position, while the phone path passes popup.sourceTag.
					popup.addEventToCalendar(popup.delegate, popup.recordingItem, popup.reminder, popup.reminder.getDescription());
				}
				else{
					popup.calendars = CalendarUtils.listCalendarsFor(context, selectedAccount);
					new ReminderCalendarPopup(popup.context, popup.calendars, isTablet, popup.recordingItem,
							popup.reminder, popup.reminder.getDescription(), popup.delegate).showAt(view);
				}
			}
			else{
				AccountManager accountManager = AccountManager.get(popup.context);
				ArrayList<Account> accounts = new ArrayList<>(Arrays.asList(accountManager.getAccounts()));
				new AccountPopup(popup.context, accounts, isTablet, popup.recordingItem, popup.reminder, popup.reminder.getDescription(), popup.delegate).show(view);					
			}
		} else {
			((ReminderActionListener) popup.context).onReminderAction(view, popup.recordingItem, popup.reminder, popup.sourceTag);
		}
		popup.dismiss();
	}
}
