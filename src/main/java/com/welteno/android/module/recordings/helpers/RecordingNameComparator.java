/*
 * Sorts recordings by title through a Collator built once per instance; compare delegates to
 * compareNames, which places null recordings and null titles before the collated ones.
 */
package com.welteno.android.module.recordings.helpers;

import com.welteno.android.core.data.Recording;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders recordings by title, ascending, using the default locale.
 */
class RecordingNameComparator implements Comparator<Recording> {

    Collator collator;

    public RecordingNameComparator(){
        collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.SECONDARY);
    }

    /**
     * title1 holds o2's title and title2 o1's, so compare(title2, title1) compares o1 with o2; o1
     * untitled against a titled o2 gives -1, so missing titles come first.
     */
    public int compareNames(Recording o1, Recording o2) {

        String title1 = (o2 != null)
                ? o2.getTitle()
                : null;

        String title2 = (o1 != null)
                ? o1.getTitle()
                : null;

        if (title1 != null && title2 != null) {
            return collator.compare(title2, title1);
        } else if (title1 != null) {
            return -1;
        } else if (title2 != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Recording lhs, Recording rhs) {
        return compareNames(lhs, rhs);
    }
}
