/*
 * Handles a tap on a calendar row. It saves the calendar's id through CalendarUtils and moves the
 * selection indicator to the tapped row.
 */
package com.welteno.android.module.settings.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.settings.SettingsViewIds;

class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarsDialog fragment;

    CalendarItemClickListener(CalendarsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps into the adapter's list, because CalendarListAdapter.getItemId gives no
        // useful id.
        final CalendarEntry cal = this.fragment.calendarsAdapter.getCalendar(position);
        CalendarUtils.saveCalendarId(this.fragment.getActivity(), cal.getId());

        // Only rows that are currently laid out are children of the list. The loop hides the
        // indicator on each of those rows, and then the tapped row's indicator is shown. Rows
        // built later by scrolling come from CalendarListAdapter.getView.
        for (int childNo = 0; childNo < parent.getChildCount(); childNo++) {
            View child = parent.getChildAt(childNo);
            View indicator = child.findViewById(SettingsViewIds.calendarSelectionIndicator);
            if (indicator != null && indicator.getVisibility() != View.GONE) {
                indicator.setVisibility(View.GONE);
            }
        }
        View indicator = view.findViewById(SettingsViewIds.calendarSelectionIndicator);
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
