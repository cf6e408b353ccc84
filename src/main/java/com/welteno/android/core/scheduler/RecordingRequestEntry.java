/*
 * Mutable in-memory form of a recording request, used as the row model of the recordings table.
 * The three constructors cover restoring a stored row with its database id and timestamp, copying
 * any RecordingRequest, and building a new unsaved request. An id of -1 marks an entry with no row
 * yet. After construction only the id and the state can change, through the two setters.
 */
package com.welteno.android.core.scheduler;

import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.TimeRange;

import java.security.InvalidParameterException;
import java.util.Date;

class RecordingRequestEntry implements RecordingRequest {

	private static final long serialVersionUID = 6035409990258523431L;
	
	private String name;
	private String channelName;
	private long scheduledDurationMs;
	private Date scheduledStartTime;
	private RecordingState state;
	private int channelId;
	private long id;
	private Date timestamp;
	private String remoteIdentifier;
	
	/**
	 * Package-private; the database sets it after an insert, or after finding a matching row for
	 * an entry whose id is still -1.
	 */
	void setId(long newId) {
		id = newId;
	}
	
	/**
	 * Restores a stored row. It delegates to the plain constructor, then overwrites the -1 id and
	 * the fresh timestamp with the stored values.
	 */
	RecordingRequestEntry(long id, String remoteIdentifier, String name, String channelName, int channelId, RecordingState state, Date scheduledStartTime, long scheduledDuration, Date timestamp) {
		this(remoteIdentifier, name, channelName, channelId, state, scheduledStartTime, scheduledDuration);
		this.id = id;
		this.timestamp = timestamp;
	}
	
	/**
	 * Copies any request. A null source throws InvalidParameterException.
	 */
	RecordingRequestEntry(RecordingRequest o) {
		if(o==null) {
			throw new InvalidParameterException("Parameter aOriginalRecordingRequest of type OnetRecordingRequest cannot be null!");
		}
		// Field mapping used throughout: getId is name, getChannelName is channelName, getTitle is
		// remoteIdentifier. The getters below return the same fields, so a copy round-trips.
		this.name = o.getId();
		this.channelName = o.getChannelName();
		this.channelId = o.getChannelId();
		this.state = o.getState();
		this.scheduledStartTime = o.getStartTime();
		this.scheduledDurationMs = o.getDuration();
		this.remoteIdentifier = o.getTitle();
		// Only another entry carries a database id and timestamp, so those are kept; any other
		// request counts as unsaved and is stamped now.
		if(o instanceof RecordingRequestEntry) {
			RecordingRequestEntry e = (RecordingRequestEntry)o;
			this.id = e.getDatabaseId();
			this.timestamp = e.getTimestamp();
		} else {
			this.id = -1L;
			this.timestamp = new Date();
		}
	}
	
	RecordingRequestEntry(String remoteIdentifier, String name, String channelName, int channelId, RecordingState state, Date scheduledStartTime, long scheduledDuration) {
		this.name = name;
		this.channelName = channelName;
		this.channelId = channelId;
		this.state = state;
		this.scheduledStartTime = scheduledStartTime;
		this.scheduledDurationMs = scheduledDuration;
		this.id = -1L;
		this.remoteIdentifier = remoteIdentifier;
		this.timestamp = new Date();
	}	

	@Override
	public String getId() {
		return this.name;
	}

	@Override
	public String getTitle() {
		return remoteIdentifier;
	}
	
	@Override
	public String getChannelName() {
		return this.channelName;
	}

	@Override
	public RecordingState getState() {
		return this.state;
	}
	
	public void setState(RecordingState newState) {
		state = newState;
	}

	/**
	 * The overlap rule lives in RecordingUtils, shared with other RecordingInfo types.
	 */
	@Override
	public boolean overlaps(TimeRange other) {
		return RecordingUtils.overlaps(this, other);
	}

	@Override
	public Date getStartTime() {
		return this.scheduledStartTime;
	}

	@Override
	public long getDuration() {
		return this.scheduledDurationMs;
	}
	
	/**
	 * The end time is start plus duration, for example a 20:00 start with 5,400,000 ms gives
	 * 21:30. A null start gives a null end instead of throwing.
	 */
	@Override
	public Date getEndTime() {
		Date start = getStartTime();
		return start!=null?new Date(start.getTime()+scheduledDurationMs):null;
	}

	@Override	
	public int getChannelId() {
		return this.channelId;
	}

	public long getDatabaseId() {
		return this.id;
	}
	
	public Date getTimestamp() {
		return this.timestamp;
	}
	
}
