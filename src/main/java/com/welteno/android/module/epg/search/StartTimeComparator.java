package com.welteno.android.module.epg.search;

import com.welteno.android.core.data.ScheduledItem;

import java.util.Comparator;

/**
 * Default {@link Comparator} that compares {@link ScheduledItem} items by their
 * start time.
 */
class StartTimeComparator implements Comparator {

    /**
     * A null start time throws NullPointerException. EpgSearchTask removes such events before
     * sorting.
     */
    public int compareStartTime(ScheduledItem left, ScheduledItem right) {
        return left.getStartTime().compareTo(right.getStartTime());
    }

    /**
     * Raw Comparator: arguments that are not ScheduledItem throw ClassCastException.
     */
    @Override
    public int compare(Object left, Object right) {
        return compareStartTime((ScheduledItem) left, (ScheduledItem) right);
    }
}
