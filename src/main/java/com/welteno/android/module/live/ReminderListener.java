/*
 * Connects the live player to reminders through the activity's reminderHandler field.
 * initReminderManager and resetReminderManager both replace that field with a new ReminderDelegate
 * built on the application context. matches asks the current delegate whether a reminder exists
 * for an item and schedule entry. onReminderAction opens a calendar popup above the view that was
 * tapped. matches reads the field directly, so one of the two setters must have run before it is
 * called.
 */
package com.welteno.android.module.live;

import android.view.View;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.module.reminders.ReminderActionListener;
import com.welteno.android.module.reminders.ReminderCalendarPopup;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.reminders.calendar.EventMatcher;
import com.welteno.android.module.reminders.calendar.ReminderDelegate;

import java.util.ArrayList;

class ReminderListener implements EventMatcher, ReminderActionListener {

    final LivePlayerActivity activity;

    ReminderListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    public void initReminderManager() {
        activity.reminderHandler = new ReminderDelegate(activity.getApplicationContext());
    }

    @Override
    public void onReminderAction(View anchor,RecordingItem info, ScheduledItem item, String date) {
        // The tablet flag and the full calendar list are read again on every call and passed to
        // the popup together with the current handler.
        boolean onTablet = RuntimeConfigurationProvider.get(activity.getApplicationContext()).isTablet();

        ArrayList<CalendarEntry> entries;
        entries = CalendarUtils.listAllCalendars(activity.getApplicationContext());

        ReminderCalendarPopup ep = new ReminderCalendarPopup(activity.getApplicationContext(),
                entries,onTablet,info,item,date,activity.reminderHandler);
        ep.showAboveAnchor(anchor);

    }

    public void onReminderCleared() {

    }

    @Override
    public boolean matches(RecordingItem first,ScheduledItem second) {
        // The answer comes from whichever delegate was installed most recently.
        return activity.reminderHandler.hasReminder(first, second);
    }

    public void resetReminderManager() {
        activity.reminderHandler = new ReminderDelegate(activity.getApplicationContext());
    }
}
