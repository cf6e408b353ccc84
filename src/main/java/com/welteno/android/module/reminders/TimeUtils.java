/*
 * Compares millisecond timestamps: age against a minute count, and membership in a half-open
 * range.
 */
package com.welteno.android.module.reminders;

import android.text.format.DateUtils;

public class TimeUtils {

    public static boolean isOlderThanMinutes(long dateToCompare, long currentDate, int minutes) {
        return dateToCompare < (currentDate - (minutes * DateUtils.MINUTE_IN_MILLIS));
    }


    public static boolean isWithinRange(long timestamp, long startTime, long endTime) {
        // The end is exclusive: for the range 100 to 200, 100 is inside and 200 is not.
        return (timestamp >= startTime) && (timestamp < endTime);
    }

}
