/*
 * Handles a tap in the account list: it stores the chosen account's name, loads that account's
 * calendars and opens the calendar chooser at the same anchor, then closes the account popup.
 */
package com.welteno.android.module.reminders;

import android.accounts.Account;
import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarUtils;

import java.util.ArrayList;

class AccountItemClickListener implements AdapterView.OnItemClickListener {

    final AccountPopup popup;

    AccountItemClickListener(AccountPopup accountPopup) {
        this.popup = accountPopup;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long longId) {
        final Account account = popup.adapter.getAccount(position);
        CalendarUtils.saveAccountName(popup.context, account.name);
        // Tablet mode sets two things: the layout flag passed to the calendar popup and whether
        // that popup is shown at the anchor or above it.
        boolean tabletMode = RuntimeConfigurationProvider.get(view.getContext().getApplicationContext()).isTablet();

        ArrayList<CalendarEntry> calendars = CalendarUtils.listCalendarsFor(popup.context, account);

        ReminderCalendarPopup p = new ReminderCalendarPopup(popup.context, calendars, tabletMode
                                                    , popup.recordingItem, popup.reminder, popup.sourceName, popup.delegate);

        // popup.anchorView is set only by AccountPopup.show or showAbove, so the account popup
        // must have been shown through one of them before a click arrives.
        if (tabletMode) {
            p.showAt(popup.anchorView);
        } else {
            p.showAboveAnchor(popup.anchorView);
        }
        // The calendar popup is shown first, and only then is this one dismissed.
        popup.dismiss();
    }

}
