/*
 * Scheduled programme event read from an AmcObject. Its startTime and duration are turned into
 * Dates as epoch milliseconds, and overlap checks are delegated to RecordingUtils. Equality
 * compares event ids when both sides have one, otherwise start time and channel id.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.data.TimeRange;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcObject;

import java.util.Date;

class ProgrammeEvent  extends MediaObject implements ScheduledItem {
    private static final long serialVersionUID = -6408886077808753053L;

    /**
     * Starts with the inherited #id, #type and name and is printed by toString.
     */
    static final String[] eventFields = StringUtils.concat(VodAsset.defaultFields, new String[] {
            "startTime",
            "duration",
            "description",
            "channelId",
            "eventId",
            "onetDate",
            "eventType"
    });

    ProgrammeEvent(AmcObject item) {
        super(item);
    }

    public boolean overlaps(TimeRange candidate) {
        return RecordingUtils.overlaps(this, candidate);
    }

    public Date getStartTime() {
        return new Date(getLong("startTime", 0));
    }

    public long getDuration() {
        return getLong("duration", -1);
    }

    /**
     * Missing fields count as 0 here, unlike the -1 of getDuration. A startTime of 1000 with no
     * duration gives an end time of 1000, and a missing start gives the epoch plus the duration.
     */
    public Date getEndTime() {
        return new Date(getLong("startTime", 0) + getLong("duration", 0));
    }

    public int getChannelId() {
        return getInt("channelId", -1);
    }

    /**
     * Events whose ids are both 7 are equal whatever their times. If either id reads -1, the check
     * falls back to start time and channel id.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ScheduledItem)) {
            return false;
        }
        ScheduledItem other = (ScheduledItem)obj;
        if (this == other) {
            return true;
        } else if (getEventId() != -1 && other.getEventId() != -1) {
            // Assume both have ONET unique ID and just check that
            return getEventId() == other.getEventId();
        } else {
            // Event ID not supported - use start time and channel ID as equality criteria
            return getStartTime().equals(other.getStartTime()) && getChannelId() == other.getChannelId();
        }
    }

    /**
     * Is not allowed to record
     */
    public boolean isAdult() {
        return false;
    }

    /**
     * Not supported
     */
    public int getParentalRating() {
        return 0;
    }

    public int getEventId() {
        return getInt("eventId", -1);
    }

    public String getDescription() {
        return getString("description");
    }

    public String toString() {
        return describe(eventFields);
    }
}
