/*
 * Wraps one AMC object as a Recording and reads its attributes by key through the inherited
 * getters; scheduled and real start times are stored in seconds, durations in milliseconds. The
 * constructor picks a stream type from the recording state and builds the playback sources once,
 * and getSourcesByType and toString read them back. RecordingListQuery creates these objects, may
 * attach a bookmark through setBookmark, and files pending episodes through addPendingEpisode,
 * which keeps them ordered by start time for getChildren. Start, end and duration answers depend
 * on the status that RecordingStatus.fromRecording derives from this object.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.StreamType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.ChannelInfo;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.RecordingStatus;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.StopReason;
import com.welteno.android.core.data.TimeRange;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordingAsset extends GenericContainer implements Recording
{
    private static final long serialVersionUID = -8792535299866048651L;

    /**
     * Field names that toString prints as a compact summary; detailKeys below is the wider set
     * that queries request.
     */
    static final String[] summaryKeys =
        StringUtils.concat(
                VodAsset.defaultFields,
                new String[]
                {
                    "state",
                    "number",
                    "channelName",
                    "recordScheduleID",
                    "adbTBlock",
                    "durationMs",
                    "realStartTime",
                    "scheduledStartTime",
                    "scheduledDurationMs",
                    "shortDescription",
                    "extendedDescription",
                    "genres",
                    "rating",
                    "failureReason",
                });

    /**
     * Properties requested for each child when this recording or RecordingQueryFactory loads a
     * list; RecordingQueryFactory extends them with PlaybackItem fields for raw-data loads.
     */
    static final String[] detailKeys =
        StringUtils.concat(
                VodAsset.defaultFields,
                new String[]
                {
                    "state",
                    "channelName",
                    "adbEncryption",
                    "adbCodec",
                    "adbTBlock",
                    "adbRecSpecialType",
                    "number",
                    "durationMs",
                    "realStartTime",
                    "scheduledStartTime",
                    "scheduledDurationMs",
                    "shortDescription",
                    "extendedDescription",
                    "genres",
                    "uri",
                    "rating",
                    "presented",
                    "presentationCount",
                    "pendingCount",
                    "failureReason",
                    "recordScheduleID",
                });

    /**
     * Resume bookmark, returned by getChannelInfo; it stays null unless RecordingListQuery found
     * one for this container with an offset above 1000 ms.
     */
    private ChannelInfo bookmark;

    /** Pending episodes attached to this recording, ordered by start time. */
    private List<Recording> pendingEpisodes;

    /**
     * Built once in the constructor, with buildSources called for SourceType.STB; toString prints
     * that entry.
     */
    private Map<SourceType, Set<MediaSource>> playbackSources;

    RecordingAsset(AmcObject obj)
    {
        super(obj);
        // The initial capacity comes from pendingCount, defaulting to 0 when absent; it only
        // presizes the list, which starts empty.
        this.pendingEpisodes = new ArrayList<Recording>(getInt("pendingCount", 0));

        StreamType streamType = StreamType.FIXED_LENGTH_STREAM;
        RecordingState state = getState();
        // Any in-progress state selects the in-progress stream type; a null or other state keeps
        // FIXED_LENGTH_STREAM.
        if (state != null)
        {
            switch (state)
            {
                case IN_PROGRESS:
                case IN_PROGRESS_INCOMPLETE:
                case IN_PROGRESS_INSUFFICIENT_SPACE:
                case IN_PROGRESS_WITH_ERROR:
                    streamType = StreamType.FIXED_LENGTH_STREAM_IN_PROGRESS;
                    break;
                default:
                    streamType = StreamType.FIXED_LENGTH_STREAM;
                    break;
            }
        }

        // Passes SourceType.STB, DrmType.NONE and VideoCodec.AVC together with the uri,
        // adbEncryption and adbCodec keys of the wrapped object.
        this.playbackSources = VodAsset.buildSources(obj, streamType, SourceType.STB, DrmType.NONE,
                VideoCodec.AVC, "packageId=4000", "uri", null, null, "adbEncryption", "adbCodec",
                null);
    }

    @Override
    public AsyncResult<Recording> load(int startIndex, int numItems, boolean includeRawData)
    {
        // Children that carry adbRecSpecialType are left out, and an empty sort string is passed.
        String filter = "(adbRecSpecialType exists false)";

        return new RecordingListQuery(getContainerId(), startIndex, numItems, filter, "",
                detailKeys, includeRawData);
    }

    @Override
    public AsyncResult<Recording> loadFiltered(String searchTerm, int startIndex, int numItems,
            boolean includeRawData)
    {
        // The search term is escaped before it is quoted. Unlike load, this filter has no
        // adbRecSpecialType exclusion and passes no sort.
        String filter = "name contains \"" + QueryEscaper.escape(searchTerm) + "\"";
        return new RecordingListQuery(getContainerId(), startIndex, numItems, filter, detailKeys,
                includeRawData);
    }

    @Override
    public Set<MediaSource> getSourcesByType(SourceType sourceType)
    {
        return VodAsset.getSourcesFor(this.playbackSources, sourceType);
    }

    void setBookmark(ChannelInfo bookmark)
    {
        this.bookmark = bookmark;
    }

    void addPendingEpisode(Recording pendingEpisode)
    {
        // binarySearch returns the match index or -(insertion point) - 1; adding 1 and taking the
        // absolute value gives the insertion point, or the slot after an equal start time.
        // Example: with start times [10, 20, 30], a new 25 returns -3, giving index 2; a new 20
        // returns 1, also giving index 2.
        int index = Math.abs(Collections.binarySearch(this.pendingEpisodes, pendingEpisode, START_TIME_ORDER) + 1);
        this.pendingEpisodes.add(index, pendingEpisode);
    }

    @Override
    public boolean overlaps(TimeRange timeRange)
    {
        return RecordingUtils.overlaps(this, timeRange);
    }

    @Override
    public Set<MediaSource> getAlternativesByType(SourceType sourceType)
    {
        return null;
    }

    //*************** Duration ***************

    @Override
    public long getDuration()
    {
        long retval = 0;
        RecordingStatus status = RecordingStatus.fromRecording(this);
        // Recorded items return the durationMs value via getSizeBytes. In progress, the result is
        // the scheduled duration minus how late the real start was: 3,600,000 ms scheduled with a
        // real start 5 minutes late gives 3,300,000. Any other status returns scheduledDurationMs,
        // or -1 when it is missing.
        if (status == RecordingStatus.RECORDED)
            retval = getSizeBytes();
        else if (status == RecordingStatus.RECORDING_IN_PROGRESS)
        {
            Date start = getStartDate();
            Date end = getRecordedAt();
            retval = getDurationMillis() - (end.getTime() - start.getTime());
        }
        else
            retval = getDurationMillis();
        return retval;
    }
        
	//*************** Start Time ***************
    
    @Override
    public Date getStartTime()
    {
    	Date retval = null;
    	// Scheduled recordings report the scheduled start. Every other status reports
    	// realStartTime, which is the epoch when missing.
    	RecordingStatus status = RecordingStatus.fromRecording(this);
    	if (status == RecordingStatus.SCHEDULED_FOR_RECORDING)
    		retval = getStartDate();
    	else
    		retval = getRecordedAt();
    	return retval;
    }

    //*************** End Time ***************
		
    @Override
    public Date getEndTime()
    {
    	Date retval = null;
    	RecordingStatus status = RecordingStatus.fromRecording(this);
    	switch (status)
    	{
    	case SCHEDULED_FOR_RECORDING:
    		retval = getEndDate();		
    		break;
    	case RECORDED:
    		retval = getRecordedEndTime();
    		break;
    	case RECORDING_IN_PROGRESS:
    		Date start = getStartDate();
    		Date end = getRecordedAt();
    		// Duration minus (real start - scheduled start) plus real start reduces to scheduled
    		// start plus scheduled duration. For example, scheduled at 20:00 for 60 minutes with a
    		// real start of 20:05 gives 21:00.
    		long endTime = getDurationMillis() - (end.getTime() - start.getTime()) + end.getTime();
    		retval = new Date(endTime);
    		break;
    	default:
    		// Any other status yields the epoch rather than null.
    		retval = new Date(0);
    	}    	
    	return retval;
    }

    @Override
    public String getId()
    {
        return getContainerId();
    }

    @Override
    public boolean isAdult()
    {
        String tblock = getString("adbTBlock");
        // True only when adbTBlock exists and its text begins with "01"; a missing value means not
        // adult.
        return (tblock != null && tblock.startsWith("01"));
    }

    @Override
    public int getParentalRating()
    {
        return getInt("rating", 0);
    }

    @Override
    public String getFollowableType()
    {
        // Fixed type tag; getFollowableIdentifier pairs it with the container id, the same value
        // getId returns.
        return "followMeRecording";
    }

    @Override
    public String getFollowableIdentifier()
    {
        return getContainerId();
    }

    @Override
    public String getTitle()
    {
        return getString("name");
    }

    @Override
    public String getChannelName()
    {
        return getString("channelName");
    }

    @Override
    public RecordingState getState()
    {
        return RecordingState.fromString(getString("state"));
    }

    @Override
    public String getDescription()
    {
        return getString("extendedDescription");
    }

    @Override
    public List<String> getTags()
    {
        String[] tags = getStringArray("genres");
        // Arrays.asList gives a fixed-size view of the genres array; missing genres give an
        // immutable empty list.
        return (tags != null) ? Arrays.asList(tags) : Collections.<String>emptyList();
    }

    @Override
    public Date getStartDate()
    {
        // scheduledStartTime is in seconds, so it is scaled to milliseconds; a missing value gives
        // the epoch.
        return new Date(getLong("scheduledStartTime", 0) * 1000);
    }

    @Override
    public Date getEndDate()
    {
        long startTime = getLong("scheduledStartTime", 0);
        long duration = getLong("scheduledDurationMs", 0);
        // Adds the start, scaled from seconds to ms, to a duration already in ms; for example,
        // 1000 s and 60,000 ms give 1,060,000 ms.
        return new Date((startTime * 1000) + duration);
    }

    @Override
    public long getDurationMillis()
    {
        // A missing scheduledDurationMs comes back as -1.
        return getLong("scheduledDurationMs", -1);
    }

    @Override
    public Date getRecordedAt()
    {
        return new Date(getLong("realStartTime", 0) * 1000);
    }

    @Override
    public long getSizeBytes()
    {
        // Returns the durationMs value, or -1 when it is absent. getDuration uses it for recorded
        // items, and getRecordedEndTime adds it to the real start.
        return getLong("durationMs", -1);
    }

    @Override
    public boolean isProtected()
    {
        // Backed by the presented flag, false when absent.
        return getBoolean("presented", false);
    }

    @Override
    public StopReason getStopReason()
    {
        StopReason retVal = null;

        String tmp = getString("failureReason");
        // valueOf needs the trimmed text to match a StopReason constant name exactly, case
        // included; a mismatch is logged and leaves null.
        if (tmp != null)
        {
            // result will be null if not a valid string value
            tmp = tmp.trim();
            if (!tmp.isEmpty())
            {
                try
                {
                    retVal = StopReason.valueOf(tmp);
                }
                catch (Throwable t)
                {
                    AppLog.e("AmcRecordingAsset", "Could not convert string \"" + tmp
                            + "\" to RecordingErrorReason!");
                }
            }
        }

        return retVal;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder().append("{ ");
        // Summary fields come first, then the STB playback sources, then each pending episode's
        // own full string, nested recursively.
        appendFields(b, summaryKeys);
        Set<MediaSource> sources = null;
        b.append(", PLAYBACK_SOURCES: [ ");

        sources = this.playbackSources.get(SourceType.STB);
        if (sources != null)
        {
            String delim = "";
            for (MediaSource ps : sources)
            {
                b.append(delim);
                delim = ", ";
                b.append(ps.toString());
            }
        }

        b.append(" ], PENDING_EPISODES: [ ");

        if (this.pendingEpisodes != null)
        {
            String pendingDelimiter = "";

            for (Recording pendingEpisode : this.pendingEpisodes)
            {
                b.append(pendingDelimiter);
                pendingDelimiter = ", ";
                // The cast relies on each pending episode being a RecordingAsset, which is what
                // sortAndFilter passes to addPendingEpisode.
                b.append(((RecordingAsset) pendingEpisode).toString());
            }
        }

        b.append(" ] }");
        return b.toString();
    }

    @Override
    public List<Recording> getChildren()
    {
        // A read-only view over the live list, so episodes added later through addPendingEpisode
        // appear in it.
        return Collections.unmodifiableList(this.pendingEpisodes);
    }

    @Override
    public ChannelInfo getChannelInfo()
    {
        return this.bookmark;
    }

    @Override
    public int getChannelId()
    {
        // Channel number from the number field, -1 when absent.
        return getInt("number", -1);
    }

    /**
     * A shared comparator used by addPendingEpisode; static initialization makes it ready before
     * any instance is built.
     */
    private static final StartTimeComparator START_TIME_ORDER = new StartTimeComparator();

    public Date getRecordedEndTime()
    {
        // realStartTime is in seconds and durationMs in milliseconds; for example, 1000 s and 5000
        // ms give 1,005,000 ms.
        return new Date(getLong("realStartTime", 0) * 1000 + getLong("durationMs", 0));
    }
}
