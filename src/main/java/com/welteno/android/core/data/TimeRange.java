/*
 * Interval with start and end dates, a duration and an overlap test.
 */
package com.welteno.android.core.data;

import java.util.Date;

public interface TimeRange {
    boolean overlaps(TimeRange timer);

    Date getStartTime();

    long getDuration();

    Date getEndTime();
}
