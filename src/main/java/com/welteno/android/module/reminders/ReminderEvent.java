/*
 * Holds one reminder's values from its constructor, replacing a null title or description with an
 * empty string. getId exposes the title, and getEndTime derives the end from the start and the
 * offset. Both parental methods always fail through Assert before returning.
 */
package com.welteno.android.module.reminders;

import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.data.TimeRange;

import java.util.Date;

import junit.framework.Assert;

/**
 * ScheduledItem backed by plain fields. getEventId returns id, getChannelId priority, getDuration
 * offsetMillis and getDescription description.
 */
public class ReminderEvent implements ScheduledItem {

	private static final long serialVersionUID = -7165834858107020069L;
	private String title;
	private long offsetMillis;
	private int id;
	private int priority;
	private int flags;
	private long startMillis;
	private String description;
	private Date startDate;
	private int channelId;
	
	
	protected ReminderEvent() {
	}
	
	public ReminderEvent(int id, String title, long startMillis, long offsetMillis, int priority, String description) {
		// The short constructor sets flags and channelId to -1.
		this(id, title, startMillis, offsetMillis, priority, -1, description, -1);
	}

	public ReminderEvent(int id, String title, long startMillis, long offsetMillis, int priority, int flags, String description, int channelId) {
		this.id = id;
		this.title = (title==null) ? "" : title;
		this.startMillis = startMillis;
		this.offsetMillis = offsetMillis;
		this.priority = priority;
		this.flags = flags;
		this.channelId = channelId;
		this.description = (description==null) ? "" : description;
	}
	
	
	@Override
	public String getId() {
		return (this.title == null) ? "" : this.title;
	}

	@Override
	public boolean isAdult() {
		// assertFalse with a literal true always fails, so this throws junit's
		// AssertionFailedError and the return is never reached.
		Assert.assertFalse("Parental protection in ReminderEventAsset is not supported in iLite", true);
		return false;
	}

	@Override
	public int getParentalRating() {
		// Always throws, as in isAdult.
		Assert.assertFalse("Parental protection in ReminderEventAsset is not supported in iLite", true);
		return 0;
	}

	@Override
	public boolean overlaps(TimeRange range) {
		return RecordingUtils.overlaps(this, range);
	}

	@Override
	public Date getStartTime() {
		return new Date(this.startMillis);
	}

	@Override
	public long getDuration() {
		return offsetMillis;
	}

	@Override
	public int getEventId() {
		return id;
	}

	@Override
	public Date getEndTime() {
		// The end time is computed on the first call and kept in startDate, and an offset of -1
		// counts as zero. Example: start 1000 and offset 500 give 1500, while offset -1 gives
		// 1000.
		if (this.startDate == null) {
			this.startDate = new Date(startMillis + ((offsetMillis != -1) ? offsetMillis : 0));
		}
		return this.startDate;
	}

	@Override
	public String getDescription() {
		return (this.description == null) ? "" : this.description;
	}

	@Override
	public int getChannelId() {
		return priority;
	}
}
