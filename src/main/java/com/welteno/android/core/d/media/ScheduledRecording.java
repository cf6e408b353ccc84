/*
 * Reads a recording's schedule, channel, title and state from the properties of its AmcObject.
 * fieldNames lists the properties a view must request for these getters to find values.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.TimeRange;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcObject;

import java.util.Date;

public class ScheduledRecording extends MediaObject implements RecordingInfo {
	private static final long serialVersionUID = 2090291187875977239L;

	static final String[] fieldNames = StringUtils.concat(
			VodAsset.defaultFields,
			new String[]{
					"channelName",
					"id",
					"state",
					"scheduledDurationMs",
					"scheduledStartTime"
			});

	ScheduledRecording(AmcObject obj) {
		super(obj);
	}

	@Override
	public boolean overlaps(TimeRange period) {
		return RecordingUtils.overlaps(this, period);
	}

	@Override
	public Date getStartTime() {
		return new Date(getLong("scheduledStartTime", 0l));
	}

	/**
	 * -1 marks a missing duration here, while getEndTime treats the same gap as 0.
	 */
	@Override
	public long getDuration() {
		return getLong("scheduledDurationMs", -1l);
	}

	/**
	 * The end is the start plus the duration, each defaulting to 0. A missing duration therefore
	 * gives the start time, and a missing start gives the duration counted from the epoch.
	 */
	@Override
	public Date getEndTime() {
		return new Date(getLong("scheduledStartTime", 0l) + getLong("scheduledDurationMs", 0l));
	}

	@Override
	public String getTitle() {
		// The title is the "id" property, not the object's "#id".
		return getString("id");
	}

	@Override
	public String getChannelName() {
		return getString("channelName");
	}

	@Override
	public RecordingState getState() {
		return RecordingState.fromString(getString("state"));
	}

	@Override
	public String toString() {
		return describe(fieldNames);
	}
}
