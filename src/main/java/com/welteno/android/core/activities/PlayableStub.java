/*
 * Apart from the two position getters, every accessor returns a constant: empty strings, zero
 * duration and rating, and not adult. overlaps is the one method that delegates to other code.
 */
package com.welteno.android.core.activities;

import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.data.TimeRange;

import java.util.Date;

/**
 * Carries two video positions through ScheduledItem: getChannelId returns the current position and
 * getEventId the duration. Both times are epoch zero.
 */
class PlayableStub implements ScheduledItem {
	private static final long serialVersionUID = 1L;

	private int startPosition;
	private int endPosition;

	public PlayableStub(int currentVideoPosition, int videoDurationTime) {
		startPosition = currentVideoPosition;
		endPosition = videoDurationTime;
	}

	@Override
	public String getId() {
		return "";
	}

	@Override
	public boolean overlaps(TimeRange other) {
		// RecordingUtils receives this item with start and end both at epoch zero, whatever
		// positions it carries.
		return RecordingUtils.overlaps(this, other);
	}

	@Override
	public Date getStartTime() {
		return new Date(0);
	}

	@Override
	public long getDuration() {
		return 0;
	}

	@Override
	public Date getEndTime() {
		return new Date(0);
	}

	@Override
	public int getChannelId() {
		// The channel-id slot holds the playback position, not a channel.
		return startPosition;
	}

	@Override
	public boolean isAdult() {
		return false;
	}

	@Override
	public int getParentalRating() {
		return 0;
	}

	@Override
	public int getEventId() {
		// The event-id slot holds the value passed as videoDurationTime.
		return endPosition;
	}

	@Override
	public String getDescription() {
		return "";
	}

}
