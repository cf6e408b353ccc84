/*
 * Acts as a heading row in EPG search results. It holds only a calendar day and reports it through
 * getId as a label, while every other ScheduledItem method throws. EpgSearchTask inserts one
 * before the first result of each day, and EpgSearchAdapter gives it its own view type.
 */
package com.welteno.android.module.epg.search;

import android.content.Context;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.data.TimeRange;
import com.welteno.android.module.epg.StringIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import junit.framework.Assert;

/**
 * Search result element that denotes a single day of the week. Its purpose is to display when an
 * event falls on a specific day.
 */
public class DayOfWeekResult implements ScheduledItem {

    private static final long serialVersionUID = 8635814904001031851L;
    /**
     * The pattern gives the full day name, the day of the month and the short month name, in the
     * default locale current when the class loads.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE d MMM", Locale.getDefault());

    private final Calendar date;
    private final Context context;

    /**
     * Constructs new DayOfWeekResult with specified calendar date and context.
     */
    public DayOfWeekResult(Context context, Calendar date) {
        this.date = date;
        this.context = context;
    }


    @Override
    public String getId() {
        // The current date is the reference. Only the DAY_OF_YEAR fields are compared, so a date
        // matches by its day-of-year number alone.
        final Calendar calendar = Calendar.getInstance();
        String dateStr = null;
        // "Today" & "Tomorrow" labels, otherwise the formatted date.
        if (calendar.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
            dateStr = context.getString(StringIds.today);
        } else {
            // Advancing the copy by one day rolls over month and year ends, so the last day of a
            // year is followed by day 1.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            if (calendar.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                dateStr = context.getString(StringIds.tomorrow);
            } else {
                // The first character of the formatted date is upper-cased for locales whose day
                // names start in lowercase, for example "lundi" becomes "Lundi".
                char[] c = dayFormat.format(date.getTime()).toCharArray();
                c[0] = Character.toUpperCase(c[0]);
                dateStr = new String(c);
            }
        }

        return dateStr;
    }

    @Override
    public String getDescription() {
        // Heading rows carry no event data, so callers must check for DayOfWeekResult first, as
        // EpgSearchAdapter does.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean overlaps(TimeRange range) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getStartTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getDuration() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getEndTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getChannelId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getEventId() {
        throw new UnsupportedOperationException();
    }

    /**
     * assertFalse with a true condition always fails, so this throws AssertionFailedError and the
     * return is never reached.
     */
    @Override
    public boolean isAdult() {
        Assert.assertFalse("Parental protection in SearchDayOfWeekResult is not supported in iLite", true);
        return false;
    }

    @Override
    public int getParentalRating() {
        // Always throws AssertionFailedError, like isAdult.
        Assert.assertFalse("Parental protection in SearchDayOfWeekResult is not supported in iLite", true);
        return 0;
    }
}
