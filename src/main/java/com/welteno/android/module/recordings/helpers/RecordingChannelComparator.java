/*
 * Sorts recordings by channel name through a Collator built once per instance; compare delegates
 * to compareChannels, which deals with null recordings and null names before collating.
 */
package com.welteno.android.module.recordings.helpers;

import com.welteno.android.core.data.Recording;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders recordings by channel name, with case ignored, using the default locale.
 */
class RecordingChannelComparator implements Comparator<Recording> {

    Collator collator;

    public RecordingChannelComparator(){
        collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.SECONDARY);
    }

    /**
     * The result is ascending: channel1 holds o2's name and channel2 o1's, so compare(channel2,
     * channel1) compares o1 with o2. A null recording or name sorts first, e.g. o1 unnamed and o2
     * named gives -1, both unnamed gives 0.
     */
    public int compareChannels(Recording o1, Recording o2) {

        String channel1 = (o2 != null)
                ? o2.getChannelName()
                : null;

        String channel2 = (o1 != null)
                ? o1.getChannelName()
                : null;

        if (channel1 != null && channel2 != null) {
            return collator.compare(channel2, channel1);
        } else if (channel1 != null) {
            return -1;
        } else if (channel2 != null) {
            return 1;
        } else {
            return 0;
        }
    }



    @Override
    public int compare(Recording lhs, Recording rhs) {
        return compareChannels(lhs, rhs);
    }
}
