/*
 * Orders recordings by start date, oldest first, with recordings that have no start date placed
 * before all dated ones.
 */
package com.welteno.android.module.recordings.helpers;

import com.welteno.android.core.data.Recording;

import java.util.Comparator;

class RecordingSortKeyComparator implements Comparator<Recording> {

    public int compareSortKeys(Recording o1, Recording o2) {
        // missing1 tests o2 and missing2 tests o1: both null gives 0, o1 undated gives -1, o2
        // undated gives 1. Neither recording may be null.
        boolean missing1 = o2.getStartDate() == null;
        boolean missing2 = o1.getStartDate() == null;
        return (!missing2 || !missing1)
                ? missing2
                    ? -1
                    : missing1
                        ? 1
                        : o1.getStartDate().compareTo(o2.getStartDate())
                : 0;
    }

    @Override
    public int compare(Recording lhs, Recording rhs) {
        return compareSortKeys(lhs, rhs);
    }
}
