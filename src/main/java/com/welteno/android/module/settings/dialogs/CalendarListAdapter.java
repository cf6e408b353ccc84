/*
 * Supplies the calendar rows for CalendarsDialog. Each row shows the calendar's display name, and
 * its selection indicator is made visible when the calendar's id equals the id given at
 * construction.
 */
package com.welteno.android.module.settings.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welteno.android.module.reminders.calendar.CalendarEntry;
import com.welteno.android.module.settings.Layouts;
import com.welteno.android.module.settings.SettingsViewIds;

import java.util.List;

public class CalendarListAdapter extends BaseAdapter {

    private Context context;

    List<CalendarEntry> calendars;
    /**
     * Compared with each CalendarEntry.getId() in getView. It is fixed at construction; taps
     * change only the visible indicators.
     */
    int selectedCalendarId;

    public CalendarListAdapter(Context context, List<CalendarEntry> calendars, int selectedCalendarId) {
        this.context = context;
        this.calendars = calendars;
        this.selectedCalendarId = selectedCalendarId;
    }

    /**
     * position must lie in 0..getCount()-1, otherwise List.get throws IndexOutOfBoundsException.
     */
    public CalendarEntry getCalendar(int position) {
        return calendars.get(position);
    }

    @Override
    public int getCount() {
        return calendars.size();
    }

    @Override
    public Object getItem(int item) {
        return getCalendar(item);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers go by position, as CalendarItemClickListener does.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call instead of reusing convertView, so no row carries a
        // VISIBLE indicator over from another position.
        convertView = LayoutInflater.from(context).
                inflate(Layouts.calendar_list_element, parent, false);

        CalendarEntry calendar = calendars.get(position);
        TextView accountName =
                (TextView) convertView.findViewById(SettingsViewIds.calendarName);
        accountName.setText(calendar.getDisplayName());

        if (calendar.getId() == selectedCalendarId) {
            convertView.findViewById(SettingsViewIds.calendarSelectionIndicator)
                    .setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
