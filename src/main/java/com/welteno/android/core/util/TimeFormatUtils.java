/*
 * Formats millisecond durations as hour-minute strings or clocks, formats dates in the default
 * locale, and finds the 06:00 start of a day.
 */
package com.welteno.android.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Simplistic utility for common time formatting such as countdowns etc.
 */
@SuppressWarnings("javadoc")
public final class TimeFormatUtils {

    public static String formatDuration(final long ms) {
        return formatDuration(ms, false);
    }

    public static String formatDuration(final long ms, final boolean verbose) {
        // Integer division truncates, so seconds short of a whole minute are dropped: 119,999 ms
        // gives 1 minute.
        long totalMinutes = (ms / 1000) / 60;

        // durations below one minute count as one minute
        if (ms < 60000L) {
            // This includes zero and negative input.
            totalMinutes = 1;
        }

        final long hours = totalMinutes / 60;
        final long minutesLeftover = totalMinutes % 60;

        // Example: 5,400,000 ms is 90 minutes, giving "1h 30min" when verbose and "1h30"
        // otherwise; 7,200,000 ms gives "2h" in both; 30,000 ms gives "1min" verbose and "0h01"
        // otherwise.
        if (verbose) {
            if (hours != 0L) {
                if (minutesLeftover != 0L) {
                    return String.format(Locale.getDefault(),
                            "%dh %dmin",
                            hours,
                            minutesLeftover);
                }
                return String.format(Locale.getDefault(), "%dh", hours);
            }
            return String.format(Locale.getDefault(), "%dmin", minutesLeftover);
        } else {
            if (hours != 0L && minutesLeftover == 0L) {
                return String.format(Locale.getDefault(), "%dh", hours);
            }
            return String.format(Locale.getDefault(), "%dh%02d", hours, minutesLeftover);
        }
    }

    public static String formatDate(final Date date) {
        // use default locale for formatting
        final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM HH:mm", Locale.getDefault());

        return sdf.format(date);
    }

    public static String formatClock(final long ms) {
        // Example: 3,723,000 ms gives 3 seconds and 62 minutes, so 1 hour and 2 leftover minutes,
        // "01:02:03"; hours do not wrap at 24.
        final long seconds = (ms / 1000) % 60;
        final long minutes = (ms / 1000) / 60;
        final long hours = minutes / 60;
        final long minutesLeftover = minutes % 60;

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutesLeftover, seconds);
    }

    public static Date getDayBoundary(final Date day) {
        if (day == null) {
            return null;
        }

        final Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(day);
        // Shifting back six hours before setting 06:00 makes times before 06:00 belong to the
        // previous day: 03:00 maps to the prior day's 06:00, and 10:00 maps to the same day's
        // 06:00.
        cal.add(Calendar.HOUR_OF_DAY, -6);
        cal.set(Calendar.HOUR_OF_DAY, 6);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

}
