/*
 * Orders recordings by their first tag, compared case-insensitively, and places recordings with no
 * tags first; a failure while comparing is logged and the pair counts as equal.
 */
package com.welteno.android.module.recordings.helpers;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.util.AppLog;

import java.util.Comparator;

class RecordingGenreComparator implements Comparator<Recording> {

    public int compareGenres(Recording o1, Recording o2) {
        boolean empty1, empty2;

        // A null or empty list counts as empty, and two empty lists give 0; o1 and o2 must be
        // non-null, as getTags is called outside the try.
        empty1 = o1.getTags() == null || o1.getTags().isEmpty();
        empty2 = o2.getTags() == null || o2.getTags().isEmpty();
        if (!empty1 || !empty2){
            try {
                return empty1
                        ? -1
                        : empty2
                            ? 1
                            : o1.getTags().get(0).compareToIgnoreCase(o2.getTags().get(0));
            } catch (Throwable e){
                AppLog.wtf("RecordingGenreComparator", "This should not have happend!", e);
            }
        }
        return 0;
    }

    @Override
    public int compare(Recording lhs, Recording rhs) {
        return compareGenres(lhs, rhs);
    }
}
