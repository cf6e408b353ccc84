/*
 * Coordinates calendar reminders on the EPG screen. initReminderIcon must run first: it finds the
 * icon, creates the calendar ReminderDelegate on the activity and the ReminderPopup held here.
 * enableReminderIcon later enables the icon and handles any pending go-to-EPG intent. Picking a
 * reminder or following such an intent switches the service list to all channels, and a
 * ReminderCategoryListener selects the program once the list loads. Adding a reminder first makes
 * sure a calendar account and calendar are chosen, prompting with popups when they are not.
 */
package com.welteno.android.module.epg;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.widgets.popup.filter.CategoryType;
import com.welteno.android.module.reminders.AccountPopup;
import com.welteno.android.module.reminders.ReminderActionListener;
import com.welteno.android.module.reminders.ReminderCalendarPopup;
import com.welteno.android.module.reminders.ReminderPopup;
import com.welteno.android.module.reminders.ReminderSelectListener;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.reminders.calendar.EventMatcher;
import com.welteno.android.module.reminders.calendar.ReminderDelegate;

import java.util.ArrayList;

class ReminderController implements EventMatcher, ReminderActionListener, ReminderSelectListener {

    final EpgActivity activity;

    /**
     * Looked up again in enableReminderIcon, so both methods work on the view currently in the
     * activity.
     */
    private ImageButton reminderIconButton;

    /**
     * Popup listing existing reminders. It is distinct from activity.reminderManager, which is the
     * calendar ReminderDelegate, and stays null until initReminderIcon runs.
     */
    ReminderPopup reminderManager;

    ReminderController(EpgActivity activity) {
        this.activity = activity;
    }

    /**
     * Switches to the "all channels" grouping; the listener then selects the program. autoRemind
     * true also opens the service if the program is airing. categoryPopup must already exist
     * here.
     */
    private void refreshEpg(ScheduledItem program, boolean autoRemind) {
        activity.serviceListFragment.applyFilter(activity.allChannelsLabel, CategoryType.GROUPING, new ReminderCategoryListener(this, program, autoRemind));
        activity.headerTextView.setText(activity.generalEpgTitle);

        // currentFilter is set to the same label applied to the list, so the activity's state
        // matches the filter shown.
        activity.currentFilter = activity.allChannelsLabel;
        activity.categoryPopup.selectGroupingCategory();
    }

    private void initReminderManager() {
        reminderManager = new ReminderPopup(activity, activity.serviceLogoUrls);
        reminderManager.setListener(this);
    }

    public void initReminderIcon() {
        reminderIconButton = (ImageButton) activity.findViewById(EpgViewIds.reminderIcon);
        // The icon starts disabled; enableReminderIcon turns it on.
        reminderIconButton.setEnabled(false);
        // The delegate is created before the click listener is attached, because the listener and
        // matches both read activity.reminderManager.
        activity.reminderManager = new ReminderDelegate(activity.getApplicationContext());
        reminderIconButton.setOnClickListener(new ReminderIconClickListener(this));
        initReminderManager();
    }

    public void handleGotoEpgIntent(Intent intent) {
        // Acts only on GOTO_EPG_ASSET intents, and only once the activity is initialized.
        // Otherwise the intent is left untouched for a later call, such as the one in
        // enableReminderIcon.
        if (intent != null && activity.initialized && IntentActions.getActionName(activity, IntentAction.GOTO_EPG_ASSET).equals(intent.getAction())) {
            // consume the event passed with the intent
            final ScheduledItem event = (ScheduledItem) intent.getSerializableExtra("PARAM_EVENT_ASSET_ID");
            // Clearing the action and the extra, then storing the intent back on the activity,
            // makes it fail the action check next time, so the same event is not reopened.
            intent.setAction(null);
            intent.removeExtra("PARAM_EVENT_ASSET_ID");
            activity.setIntent(intent);

            if (event != null) {
                // true lets the listener open the service if the program is airing now.
                refreshEpg(event, true);
            }
        }
    }

    @Override
    public void onReminderAction(View anchor, final RecordingItem recordingService, final ScheduledItem item, final String serviceName) {
        final Context context = activity.getApplicationContext();
        // There are three outcomes. With no selected account, an account chooser is shown. With an
        // account but no selected calendar, reported as id -1, a calendar chooser for that account
        // is shown. Otherwise the reminder is added at once through the delegate.
        final Account account = CalendarUtils.getSelectedAccount(context);
        if (account != null) {
            final long id = CalendarUtils.findSelectedCalendarId(context);
            if (id == -1) {
                // The compact setting from the runtime configuration is passed on to the popup.
                final boolean displayRecord = RuntimeConfigurationProvider.get(activity.getApplicationContext()).isCompact();
                final ArrayList<CalendarEntry> calendars = CalendarUtils.listCalendarsFor(context, account);
                new ReminderCalendarPopup(activity, calendars, displayRecord, recordingService, item, serviceName, activity.reminderManager).showAboveAnchor(anchor);
            } else {
                activity.addReminder(activity.reminderManager, recordingService, item, serviceName);
            }
        } else {
            final boolean displayRecordButton = RuntimeConfigurationProvider.get(activity.getApplicationContext()).isCompact();
            final ArrayList<Account> accounts = CalendarUtils.listGoogleAccounts(activity.getApplicationContext());
            new AccountPopup(activity, accounts, displayRecordButton, recordingService, item, serviceName, activity.reminderManager).showAbove(anchor);
        }
    }

    @Override
    public void onReminderSelected(ScheduledItem event) {
        // The reminder popup is hidden before the list switches. autoRemind is false, so the
        // service is only selected, not opened.
        reminderManager.hide();
        refreshEpg(event, false);
    }

    @Override
    public boolean matches(RecordingItem service, ScheduledItem event) {
        // An event matches when the calendar delegate holds a reminder for this service and event.
        return activity.reminderManager.hasReminder(service, event);
    }

    public void enableReminderIcon() {
        reminderIconButton = (ImageButton) activity.findViewById(EpgViewIds.reminderIcon);
        reminderIconButton.setEnabled(true);
        // Enabling also processes the activity's current intent, so a go-to-EPG intent that
        // arrived before initialization is handled now.
        handleGotoEpgIntent(activity.getIntent());
    }

    public void releaseReminders() {
        // Null until initReminderIcon has run.
        if (reminderManager != null) {
            reminderManager.hideIfShowing();
        }
    }
}
