/*
 * Wraps one live-channel record: the constructor reads and caches its playback sources, present
 * and following programmes, and a blocked flag, and the accessors return these or read other
 * fields when called. Schedule queries build where-clauses on programme events under this
 * container's id and return ProgrammeList results. The string constants name the record's fields.
 * fullFields includes every field the constructor reads and is the list ContainerAssets requests,
 * while summaryFields is the smaller set printed by toString. Two items are equal by channel id
 * when both have one, and otherwise by id, ignoring case.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.StreamType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduleResult;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.StringUtils;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.ilite.amc.AmcObject;
import com.welteno.ilite.stats.PresentationCounter;
import com.welteno.ilite.stats.StatsException;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * <code>ServiceAssets</code> represents Live Content.
 */
class ServiceAssets extends GenericContainer implements RecordingItem {

    private static final long serialVersionUID = -513920805861141873L;

    /**
     * The 'logo' field.
     */
    public static final String FIELD_LOGO = "logo";
    /**
     * The 'channelId' field.
     */
    public static final String FIELD_CHANNEL = "channelId";
    /**
     * The 'packetName' field.
     */
    public static final String FIELD_PRODUCT_ID = "packetName";
    /**
     * The 'presentationCount' field.
     */
    public static final String FIELD_PRESENTATION_COUNT = "presentationCount";
    /**
     * The 'licensingWindowStart' field.
     */
    public static final String FIELD_START_LICENSE = "licensingWindowStart";
    /**
     * The T-block field of the playback sources.
     */
    public static final String FIELD_T_BLOCK = "res@adbTBlock";

    /**
     * The prefix for all playback sources fields.
     */
    public static final String PREFIX_SOURCES = "res";

    /**
     * The 'res@source' field.
     */
    public static final String FIELD_PLAYBACK_SOURCE = "res@source";

    /**
     * The 'res@codec' field.
     */
    public static final String FIELD_PLAYBACK_CODECS = "res@codec";
    public static final String FIELD_PLAYBACK_FRONT_END = "res@fe";

    public static final String FIELD_PLAYBACK_VOD_SETUP = "res@vodSetup";

    public static final String FIELD_PLAYBACK_ENCRYPTION = "res@encryption";

    /**
     * The PRESENT EVT_NAME field.
     */
    public static final String FIELD_PRESENT_EVT_NAME = "present.name";
    /**
     * The PRESENT EVT_START field.
     */
    public static final String FIELD_PRESENT_EVT_START = "present.startTime";
    /**
     * The PRESENT EVT_DURATION field.
     */
    public static final String FIELD_PRESENT_EVT_DURATION = "present.duration";

    /**
     * The FOLLOWING EVT_NAME field.
     */
    public static final String FIELD_FOLLOWING_EVT_NAME = "following.name";
    /**
     * The FOLLOWING EVT_START field.
     */
    public static final String FIELD_FOLLOWING_EVT_START = "following.startTime";
    /**
     * The FOLLOWING EVT_DURATION field.
     */
    public static final String FIELD_FOLLOWING_EVT_DURATION = "following.duration";
    /**
     * Default fields plus channel metadata, without programme or playback-source fields. Used only
     * by toString here.
     */
    static final String[] summaryFields = StringUtils.concat(defaultFields, new String[]{
            FIELD_LOGO,
            FIELD_CHANNEL,
            FIELD_PRODUCT_ID,
            FIELD_PRESENTATION_COUNT,
            FIELD_START_LICENSE,
            FIELD_T_BLOCK});

    /**
     * Adds the present/following event fields and every res@ field to the summary set, so a record
     * loaded with this list carries everything the constructor parses.
     */
    static final String[] fullFields = StringUtils.concat(defaultFields, new String[]{
            FIELD_LOGO,
            FIELD_PRESENT_EVT_NAME, FIELD_PRESENT_EVT_START, FIELD_PRESENT_EVT_DURATION,
            FIELD_FOLLOWING_EVT_NAME, FIELD_FOLLOWING_EVT_START, FIELD_FOLLOWING_EVT_DURATION,
            FIELD_CHANNEL,
            FIELD_PRODUCT_ID,
            FIELD_PRESENTATION_COUNT,
            FIELD_START_LICENSE,
            FIELD_T_BLOCK,
            PREFIX_SOURCES,
            FIELD_PLAYBACK_SOURCE, FIELD_PLAYBACK_CODECS,
            FIELD_PLAYBACK_VOD_SETUP, FIELD_PLAYBACK_ENCRYPTION, FIELD_PLAYBACK_FRONT_END
    });

    /**
     * Filled once in the constructor. toString reads the STB, INTERNET and INTERNET_RTSP entries.
     */
    private Map<SourceType, Set<MediaSource>> playbackSources;
    /**
     * Null whenever loadProgram found the event incomplete. The getters return these fields as
     * they are.
     */
    private ScheduledRecordingItem present;
    private ScheduledRecordingItem following;
    private boolean blocked;

    ServiceAssets(AmcObject amcObject) {
        super(amcObject);

        // Load and store all playback sources
        playbackSources = VodAsset.buildSources(amcObject, StreamType.LIVESTREAM, null, DrmType.NONE, VideoCodec.AVC,
                "packageId=4000", PREFIX_SOURCES, FIELD_PLAYBACK_SOURCE,
                FIELD_PLAYBACK_VOD_SETUP, FIELD_PLAYBACK_ENCRYPTION, FIELD_PLAYBACK_CODECS,
                FIELD_PLAYBACK_FRONT_END);
        String containerId = getContainerId();

        // -1 when the channel field is absent. getChannelId and equals use the same -1 to mean "no
        // channel number".
        int channelId = getInt(FIELD_CHANNEL, -1);
        // Both programmes carry the same container id and channel id, or -1 when the channel field
        // is missing.
        present = loadProgram(containerId, channelId, FIELD_PRESENT_EVT_NAME, FIELD_PRESENT_EVT_START,
                FIELD_PRESENT_EVT_DURATION);
        following = loadProgram(containerId, channelId, FIELD_FOLLOWING_EVT_NAME, FIELD_FOLLOWING_EVT_START,
                FIELD_FOLLOWING_EVT_DURATION);

        // Parse T-Block
        blocked = false;
        // One entry that starts with "01" is enough to set blocked. A null array or null entries
        // leave it false. isAdult returns this flag.
        String[] blocks = getStringArray(FIELD_T_BLOCK);
        if (blocks != null) {
            for (String block : blocks) {
                if (block != null && block.startsWith("01")) {
                    blocked = true;
                    break;
                }
            }
        }
    }

    /**
     * Builds an item only if the trimmed name is not blank and start and duration are both
     * non-zero, where a missing field reads as 0. Name "  News " with start 1000 and duration 0
     * gives null; with duration 1800 it gives an item named "News".
     */
    private ScheduledRecordingItem loadProgram(String containerId, int channelId, String nameField, String timeField,
                                               String durationField) {
        ScheduledRecordingItem program = null;
        final String eventName = getString(nameField);
        final long eventStart = getLong(timeField, 0);
        final long eventDuration = getLong(durationField, 0);

        if (eventName != null) {
            String trimmedName = eventName.trim();
            if (!trimmedName.isEmpty() && (eventStart != 0) && (eventDuration != 0)) {
                program = new ScheduledRecordingItem(containerId, trimmedName, eventStart, eventDuration, channelId);
            }
        }

        return program;
    }

    /**
     * Half-open range with the start included and the end excluded, compared as quoted values.
     * start=100 and end=200 give (startTime >= "100") and (startTime < "200").
     */
    private AsyncResult<ScheduledItem> queryTimeRange(long start, long end, int offset, int limit) {
        String query = "(startTime >= \"" + start + "\") and (startTime < \"" + end + "\")";
        return new ProgrammeList<ScheduledItem>(getContainerId(), offset, limit, query, ProgrammeEvent.eventFields, false);
    }

    @Override
    public AsyncResult<? extends ScheduledItem> load(int offset, int limit, boolean refresh) {
        // Selects the programme items of this channel by their #type.
        return new ProgrammeList<ScheduledItem>(getContainerId(), offset, limit, "#type = \"item\"", ProgrammeEvent.eventFields,
                refresh);
    }

    @Override
    public AsyncResult<? extends ScheduledItem> loadFiltered(String filter, int offset, int limit, boolean autoUpdate) {
        // The filter is used as the where clause without escaping or wrapping.
        return new ProgrammeList<ScheduledItem>(getContainerId(), offset, limit, filter, ProgrammeEvent.eventFields,
                autoUpdate);
    }

    @Override
    public AsyncResult<ScheduledItem> loadByDate(Date date, int offset, int limit) {
        // Starts at the day boundary TimeFormatUtils returns for the date and adds one DAY_OF_YEAR
        // for the end. Calendar handles year rollover and 23- or 25-hour days, so the range covers
        // one calendar day in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeFormatUtils.getDayBoundary(date));
        // Query start
        long start = calendar.getTimeInMillis();
        // Increment day to get end
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // Query end
        long end = calendar.getTimeInMillis();

        return queryTimeRange(start, end, offset, limit);
    }

    /**
     * Null or empty sets return an empty result without a query. Otherwise the ids are joined with
     * or as eventId matches: {12} gives eventId = "12".
     */
    @Override
    public AsyncResult<ScheduledItem> loadByIdsFiltered(Set<Integer> ids, int offset, int limit, boolean autoUpdate) {
        // Check for an empty set
        if ((ids == null) || ids.isEmpty()) {
            return RecordingUtils.emptyResult();
        }

        // Construct the where clauses
        StringBuilder whereBuilder = new StringBuilder();

        String sep = "";
        for (Integer id : ids) {
            whereBuilder.append(sep);
            sep = " or ";
            whereBuilder.append("eventId").append(" = \"").append(
                    id).append("\"");
        }

        return new ProgrammeList<ScheduledItem>(getContainerId(), offset, limit, whereBuilder.toString(),
                ProgrammeEvent.eventFields, autoUpdate);
    }


    @Override
    public Set<MediaSource> getSourcesByType(SourceType type) {
        return VodAsset.getSourcesFor(playbackSources, type);
    }

    @Override
    public Set<MediaSource> getAlternativesByType(SourceType type) {
        // Live channels keep no alternatives, so callers get null, not an empty set.
        return null;
    }

    @Override
    public int getChannelId() {
        // Uses the same -1 default as the constructor and equals.
        return getInt(FIELD_CHANNEL, -1);
    }

    @Override
    public AsyncResult<? extends RecordingQuery> loadPage(int offset, int limit, boolean refresh) {
        // Always throws, since a channel holds programmes, not containers.
        throw new UnsupportedOperationException("ServiceAssets do not have containers!");
    }

    @Override
    public String getLogo() {
        return getString(FIELD_LOGO);
    }

    @Override
    public ScheduleResult getPresentEvent() {
        return present;
    }

    @Override
    public String getFollowableIdentifier() {
        return getContainerId();
    }

    @Override
    public String getFollowableType() {
        return "followMeLive";
    }

    @Override
    public ScheduleResult getFollowingEvent() {
        return following;
    }

    /**
     * Counts one presentation under this container id. A StatsException from the counter reaches
     * the caller.
     */
    @Override
    public void validate() throws StatsException {
        // Increment Presentation Counter
        PresentationCounter.incrementPresentationCounter(getContainerId());
    }

    /**
     * A non-RecordingItem or null is never equal. When both sides have a channel id other than -1,
     * only the ids are compared: two items with channel 5 are equal even if their ids differ. If
     * either side is -1, getId values are compared, ignoring case.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if ((o != null) && (o instanceof RecordingItem)) {
            RecordingItem other = (RecordingItem) o;
            if (this == other) {
                result = true;
            } else {
                // Compare by channel id.
                if ((getChannelId() != -1) && (other.getChannelId() != -1)) {
                    result = (getChannelId() == other.getChannelId());
                } else {
                    // Compare by id.
                    result = (getId().equalsIgnoreCase(other.getId()));
                }
            }
        }
        return result;
    }

    @Override
    public String[] getTags() {
        // Returns the packetName field read as a string array.
        return getStringArray(FIELD_PRODUCT_ID);
    }

    @Override
    public String getName() {
        // Returns the record id, not a separate name field.
        return getId();
    }

    @Override
    public boolean isAdult() {
        return blocked;
    }

    @Override
    public int getParentalRating() {
        // Always 0. Restriction is reported only through isAdult.
        return 0;
    }

    @Override
    public String toString() {
        // Prints the summary fields, then the sources for each of the three source types in a
        // fixed order.
        StringBuilder builder = new StringBuilder();

        builder.append("{ ");

        appendFields(builder, summaryFields);

        builder.append(", STB_PLAYBACK_SOURCES: [ ");
        VodAsset.appendSources(builder, playbackSources.get(SourceType.STB));
        builder.append(" ], INTERNET_PLAYBACK_SOURCES: [ ");
        VodAsset.appendSources(builder, playbackSources.get(SourceType.INTERNET));
        builder.append(" ], INTERNET_RTSP_PLAYBACK_SOURCES: [ ");
        VodAsset.appendSources(builder, playbackSources.get(SourceType.INTERNET_RTSP));

        builder.append(" ] }");

        return builder.toString();
    }
}
