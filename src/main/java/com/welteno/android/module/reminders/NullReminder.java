package com.welteno.android.module.reminders;

import com.welteno.android.core.data.TimeRange;

import java.util.Date;

/**
 * Empty reminder with zero duration, channel id and event id. It starts at the epoch, has no end
 * time or description, and never overlaps any range.
 */
public class NullReminder extends ReminderEvent {

    private static final long serialVersionUID = 1925704761852002340L;
    private static final Date EPOCH = new Date(0);

    @Override
    public Date getStartTime() {
        return EPOCH;
    }

    @Override
    public Date getEndTime() {
        // Callers must handle a null end time, even though the start time is never null.
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getChannelId() {
        return 0;
    }

    @Override
    public int getEventId() {
        return 0;
    }

    @Override
    public boolean overlaps(TimeRange timeRange) {
        return false;
    }
}
