/*
 * Lists the calendars of the account that CalendarUtils reports as selected, passing the saved
 * calendar id to CalendarListAdapter so that row shows its indicator. Taps go to
 * CalendarItemClickListener. When the account has no calendars, a message appears instead, and its
 * trailing SyncSettingsSpan link opens the system sync settings.
 */
package com.welteno.android.module.settings.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Strings;

import java.util.List;

public class CalendarsDialog extends Fragment {
    public static final String TAG = CalendarsDialog.class.getSimpleName();

    private ListView listView;
    /**
     * Package-private so CalendarItemClickListener can turn a tapped position into a
     * CalendarEntry.
     */
    CalendarListAdapter calendarsAdapter;

    private void populateCalendars(Context context, List<CalendarEntry> calendars,
                                   int selectedCalendarId, View rootView) {
        listView = (ListView) rootView.findViewById(SettingsViewIds.calendarListView);
        if (calendars.isEmpty()) {
            // Use 2 string with same word to split text at right position
            String description = getString(Strings.device_has_not_any_google_calendar);
            String linkText = getString(Strings.device_has_not_any_google_calendar_enable_sync);
            SpannableString ss = new SpannableString(getString(Strings.device_has_not_any_google_calendar));
            // The span starts where the link text first occurs in the message and runs to the end.
            // For example, in a 40-character message whose link text starts at index 28,
            // characters 28 to 40 are clickable.
            int pos = description.indexOf(linkText);
            ss.setSpan(new SyncSettingsSpan(this), pos, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView emptyCalTextView = (TextView) rootView.findViewById(SettingsViewIds.empty_cal_list);
            emptyCalTextView.setText(ss);
            emptyCalTextView.setVisibility(View.VISIBLE);
            // Needed so taps on the TextView reach the SyncSettingsSpan.
            emptyCalTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The adapter and listener are set even for an empty list, leaving the list blank under
        // the message.
        calendarsAdapter = new CalendarListAdapter(context, calendars, selectedCalendarId);
        listView.setAdapter(calendarsAdapter);
        listView.setOnItemClickListener(new CalendarItemClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView");

        View rootView = inflater.inflate(Layouts.cal_popup, null, false);
        // Calendars are listed for the account that AccountItemClickListener saved before this
        // fragment was shown. The adapter receives the activity's base context.
        populateCalendars(getActivity().getBaseContext(),
                CalendarUtils.listCalendarsFor(getActivity(), CalendarUtils.getSelectedAccount(getActivity())),
                CalendarUtils.findSelectedCalendarId(getActivity()), rootView);
        return rootView;
    }
}
