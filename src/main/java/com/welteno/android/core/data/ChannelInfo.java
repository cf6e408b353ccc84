/*
 * Identifiable channel reference carrying a name and a millisecond offset.
 */
package com.welteno.android.core.data;

public interface ChannelInfo extends Identifiable {
    String getChannelName();

    long getOffsetMillis();
}
