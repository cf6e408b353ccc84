/*
 * Holds a fixed scheduled slot as an immutable value: recording id, title, start, end, duration
 * and a channel number. Overlap checks go through RecordingUtils. loadItems asks ProgrammeList for
 * the single programme event in the recordingId container that starts exactly at this slot's
 * start.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduleResult;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.data.TimeRange;

import java.util.Date;

class ScheduledRecordingItem implements ScheduleResult
{
    private static final long serialVersionUID = 5900868081412810413L;

    private final String recordingId;

    private final String title;

    private final Date startTime;
    private final Date endTime;
    private final long durationMs;

    private final int channelId;

    /**
     * Times are epoch milliseconds, and the end is start plus duration; for example, start
     * 1,000,000 and duration 600,000 give an end of 1,600,000. The count argument is stored as the
     * channel id.
     */
    public ScheduledRecordingItem(String recordingId, String title, long startTime, long duration,
            int count)
    {
        this.recordingId = recordingId;
        this.title = title;
        this.startTime = new Date(startTime);
        this.endTime = new Date(startTime + duration);
        this.durationMs = duration;
        this.channelId = count;
    }

    private static final void appendField(StringBuilder b, String key, String value)
    {
        b.append(key).append(": ").append(value);
    }

    @Override
    public String getId()
    {
        // Returns the title, not recordingId.
        return title;
    }

    @Override
    public boolean overlaps(TimeRange timeRange)
    {
        return RecordingUtils.overlaps(this, timeRange);
    }

    @Override
    public Date getStartTime()
    {
        return this.startTime;
    }

    @Override
    public long getDuration()
    {
        return durationMs;
    }

    @Override
    public Date getEndTime()
    {
        return this.endTime;
    }

    @Override
    public int getChannelId()
    {
        return this.channelId;
    }

    @Override
    public boolean equals(Object obj)
    {
        ScheduleResult other = null;
        // Any ScheduleResult with an equal start time and channel id counts as equal, whatever its
        // id or title; the same reference matches at once.
        return (obj != null && obj instanceof ScheduleResult
                && (this == (other = (ScheduleResult) obj) || (getStartTime().equals(
                        other.getStartTime()) && getChannelId() == other.getChannelId())));
    }

    @Override
    public AsyncResult<ScheduledItem> loadItems()
    {
        StringBuilder filter = new StringBuilder();
        // Filters on the quoted start time in epoch milliseconds and asks for at most one event,
        // from index 0.
        filter.append("startTime").append(" = \"")
                .append(startTime.getTime())
                .append("\"");

        return new ProgrammeList<ScheduledItem>(recordingId, 0, 1, filter.toString(),
                ProgrammeEvent.eventFields, false);
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        b.append("{ ");
        appendField(b, "name", title);
        b.append(", ");
        appendField(b, "startTime", startTime.toString());
        b.append(", ");
        appendField(b, "duration", Long.toString(durationMs));
        b.append(", ");
        appendField(b, "channelId", Integer.toString(channelId));
        b.append(" }");
        return b.toString();
    }
}
