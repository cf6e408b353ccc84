package com.welteno.android.core.d.media;

import com.welteno.android.core.MediaSource;

import java.util.Comparator;

/**
 * This {@link Comparator} implementation is used for sorting the List
 * of MediaSource objects.
 *
 */
class PlaybackSourceComparator implements Comparator {

    /**
     * Compares the MediaSources by the ordinal of their codec;
     * <code>null</code> sorts last.
     *
     * @param ms1 The first MediaSource.
     * @param ms2 The second MediaSource.
     */
    public int compareTypes(MediaSource ms1, MediaSource ms2) {
        // early detection of equality...
        if (ms1 == ms2) {
            return 0;
        } else if (ms1 == null) {
            return 1;
        } else if (ms2 == null) {
            return -1;
        }
        // otherwise order by codec
        return ms1.getCodec().ordinal() - ms2.getCodec().ordinal();
    }

    /**
     * Casts without a check, so a list holding anything but MediaSource throws ClassCastException,
     * and a source with a null codec throws NullPointerException. Ordinals are small and
     * non-negative, so their difference cannot overflow.
     */
    public int compare(Object obj1, Object obj2) {
        return compareTypes((MediaSource) obj1, (MediaSource) obj2);
    }
}
