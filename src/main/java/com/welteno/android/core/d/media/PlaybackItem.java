/*
 * Playback entry read from an AmcObject. Its channel name is the #id field rather than name, its
 * offset comes from offsetMs with 0 when missing, and toString prints fieldNames, which add
 * #parentID, offsetMs and type.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.ChannelInfo;
import com.welteno.ilite.amc.AmcObject;

/**
 *  Playback item with an offset.
 *
 */

public class PlaybackItem extends MediaObject implements ChannelInfo {

    static final String[] fieldNames = new String[] {
            "#id",
            "#type",
            "#parentID",
            "name",
            "offsetMs",
            "type"
    };

    PlaybackItem(AmcObject amc) {
        super(amc);
    }

    public String getChannelName() {
        return getString("#id");
    }

    public long getOffsetMillis() {
        return getLong("offsetMs", 0);
    }

    /**
     * Get parent id for this item.
     */
    String getParentId() {
        return getString("#parentID");
    }

    public String toString() {
        return describe(fieldNames);
    }
}
