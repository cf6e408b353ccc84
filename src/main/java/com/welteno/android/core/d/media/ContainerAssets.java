/*
 * Builds text where-clauses over the children of one container and passes them, with a field list
 * and an optional order string, to ItemList or ProgrammeList, which are returned as AsyncResult
 * objects. Source filters come from buildSourceFilter, which reads the codecs and name excludes
 * that the runtime playback configuration lists for a source type. Below ICS only INTERNET_RTSP
 * sources are queried. Combinations that cannot be queried return RecordingUtils.emptyResult
 * instead of running a query. findByName is the only synchronous lookup: it reads one item and
 * destroys its list before returning.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.TunerType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.ilite.amc.AmcObject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * <code>ContainerAssets</code> represents a subset of channels (a collection of <code>ServiceAssets</code>).
 */
class ContainerAssets extends GenericContainer implements RecordingQuery {

    private static final long serialVersionUID = -5050815288267325303L;


    ContainerAssets(AmcObject amcObject) {
        super(amcObject);
    }

    /**
     * Asks for at most one item (offset 0, limit 1, no refresh) whose field equals the escaped
     * value, and returns the first item or null when nothing matches. For field "name" the clause
     * has the form name = "<escaped value>".
     */
    private RecordingItem findByField(String field, String filter) throws TimeoutException {
        StringBuilder sb = new StringBuilder();
        final String escaped = QueryEscaper.escape(filter);
        sb.append(field).append(" = \"").append(escaped).append("\"");
        // Trigger the query
        ItemList<RecordingItem> itemList = new ItemList<RecordingItem>(getContainerId(), 0, 1, sb.toString(), ServiceAssets.fullFields,
                false);

        RecordingItem result;
        try {
            List<RecordingItem> items = itemList.getItems();
            if (items.isEmpty()) {
                result = null;
            } else {
                result = items.get(0);
            }
        } finally {
            // The list is only used inside this method, so it is destroyed in the finally block,
            // even when reading the items fails; only the single item leaves the method.
            itemList.destroy();
        }
        return result;
    }

    RecordingItem findByName(String channelName) throws TimeoutException {
        return findByField("name", channelName);
    }

    /**
     * Returns null when there is no runtime configuration or no codecs are configured for the
     * source type, and callers take null to mean the type cannot be played. Otherwise the shape is
     * res@source = "<type>" and (res@codec = "<c1>" or res@codec = "<c2>") and name != "<exclude>"
     * and res@fe != "<terrestrial>", with enum values written through toString.
     */
    private static final String buildSourceFilter(SourceType sourceType) {
        String result = null;
        // Add the codec filter
        RuntimeConfiguration runtime = MediaProvider.getConfiguration();
        if (runtime != null) {
            PlaybackRuntimeConfiguration config = runtime.getPlaybackConfiguration();
            Set<VideoCodec> sourceCodecs = config.getCodecs(sourceType);

            if ((sourceCodecs != null) && !sourceCodecs.isEmpty()) {
                // Augment codec filter
                StringBuilder sb = new StringBuilder();

                Set<String> excludes = config.getExcludes(sourceType);

                // Source filter
                sb.append(ServiceAssets.FIELD_PLAYBACK_SOURCE);
                sb.append(" = ");
                sb.append("\"").append(sourceType.toString()).append("\"");
                sb.append(" and (");

                // Starts empty and becomes " or " after the first codec, so the codecs are joined
                // by or inside the parentheses opened above.
                String codecSep = "";
                for (VideoCodec codec : sourceCodecs) {
                    sb.append(codecSep);
                    codecSep = " or ";
                    sb.append(ServiceAssets.FIELD_PLAYBACK_CODECS);
                    sb.append(" = ");
                    sb.append("\"").append(codec.toString()).append("\"");

                    // Hack for missing codec in meta data.
                    if ((sourceType != SourceType.STB) && (codec == VideoCodec.AVC)) {
                        sb.append(" or ");
                        sb.append("(");
                        sb.append(ServiceAssets.FIELD_PLAYBACK_CODECS);
                        sb.append(" = ");
                        sb.append("\"\"");
                        sb.append(")");
                    }
                }
                sb.append(")");

                // Add device specific excludes
                if ((excludes != null) && !excludes.isEmpty()) {
                    // Each exclude adds one escaped name inequality joined with and, so every
                    // listed name is removed from the results.
                    for (String exclude : excludes) {
                        sb.append(" and ").append("name").append(" != ").append("\"")
                                .append(
                                        QueryEscaper.escape(exclude)).append("\"");
                    }
                }

                // Exclude terrestrial front ends
                sb.append(" and ").append(ServiceAssets.FIELD_PLAYBACK_FRONT_END).append(" != ")
                        .append("\"")
                        .append(
                                TunerType.TERRESTRIAL.toString()).append("\"");


                result = sb.toString();
            }
        }

        return result;
    }

    @Override
    public AsyncResult<RecordingItem> load(int offset, int limit, boolean refresh) {
        // The "*" clause applies no filter, and this constructor form takes no order string.
        return new ItemList<RecordingItem>(getContainerId(), offset, limit, "*", ServiceAssets.fullFields,
                refresh);
    }

    @Override
    public AsyncResult<RecordingItem> loadBySourceType(SourceType sourceType, int offset, int limit) {
        // Use the default implementation
        return queryByPacketAndSource(null, sourceType, offset, limit);
    }

    /**
     * Below ICS, a null type or INTERNET_RTSP uses the RTSP filter, and any other type gives an
     * empty result. From ICS on, a non-null type uses its own filter. A null type combines the STB
     * and INTERNET filters: both joined with or, or just the one that exists, or an empty result
     * when neither exists.
     */
    @Override
    public AsyncResult<RecordingItem> loadBySourceTypeFiltered(SourceType sourceType, int offset, int limit,
                                                               boolean refresh) {
        boolean valid = true;


        // Below ICS only internet RTSP sources are available
        StringBuilder where = new StringBuilder();
        if (RuntimeConfigurationProvider.isBelowIcs()) {
            // Check for internet source type (others not available)
            if ((sourceType == null) || (sourceType == SourceType.INTERNET_RTSP)) {
                // Check for supported codes
                String filter = buildSourceFilter(SourceType.INTERNET_RTSP);
                if (filter != null) {
                    where.append(filter);
                } else {
                    // No codecs configured
                    valid = false;
                }
            } else {
                // Do not allow other source types (STB)
                valid = false;
            }
        } else {
            if (sourceType != null) {
                // Check for supported codes
                String filter = buildSourceFilter(sourceType);
                if (filter != null) {
                    where.append(filter);
                } else {
                    // No codecs configured
                    valid = false;
                }
            } else {
                // Allow any source/codec combination
                if (sourceType != SourceType.INTERNET_RTSP) {
                    // Check for supported video codecs in STB
                    String stbFilter = buildSourceFilter(SourceType.STB);
                    // Check for supported video codecs in Internet
                    String internetFilter = buildSourceFilter(SourceType.INTERNET);
                    if ((stbFilter != null) && (internetFilter != null)) {
                        where.append("(").append(stbFilter).append(") or (").append(internetFilter).append(")");
                    } else {
                        if (stbFilter != null) {
                            where.append(stbFilter);
                        } else if (internetFilter != null) {
                            where.append(internetFilter);
                        } else {
                            valid = false;
                        }
                    }
                } else {
                    // Not supported by this call
                    valid = false;
                }
            }
        }

        AsyncResult<RecordingItem> result;
        if (valid) {
            // Results are ordered by "-presentationCount".
            result = new ItemList<RecordingItem>(getContainerId(), offset, limit, where.toString(), "-presentationCount",
                    ServiceAssets.fullFields, refresh);
        } else {
            result = RecordingUtils.emptyResult();
        }

        return result;
    }

    @Override
    public AsyncResult<RecordingItem> loadByQuery(String query, int offset, int limit) {
        // The query string is used as a packet name with no source restriction, so it becomes an
        // exact packetName match.
        return queryByPacketAndSource(query, null, offset, limit);
    }

    @Override
    public AsyncResult<ScheduledItem> loadFiltered(String filter, int offset, int limit,
                                                   boolean refresh) {
        // Create the filter
        StringBuilder whereBuilder = new StringBuilder();
        // The escaped text is matched with contains against the description field, and programme
        // events of this container are returned instead of channel items.
        final String escaped = QueryEscaper.escape(filter);
        whereBuilder.append("description contains ").append("\"").append(
                escaped).append("\"");
        return new ProgrammeList<ScheduledItem>(getContainerId(), offset, limit, whereBuilder.toString(),
                ProgrammeEvent.eventFields,
                refresh);
    }

    /**
     * Null or empty id sets return an empty result without a query. Otherwise the ids are joined
     * with or as channelId matches. {3, 7} gives channelId = "3" or channelId = "7", in the set's
     * iteration order.
     */
    @Override
    public AsyncResult<RecordingItem> loadByIds(Set<Integer> ids, int offset, int limit) {
        // Check for an empty set
        if ((ids == null) || ids.isEmpty()) {
            return RecordingUtils.emptyResult();
        }

        // Construct the where clause
        StringBuilder whereBuilder = new StringBuilder();
        String sep = "";
        for (Integer id : ids) {
            whereBuilder.append(sep);
            sep = " or ";
            whereBuilder.append(ServiceAssets.FIELD_CHANNEL).append(" = ").append("\"").append(
                    id).append("\"");
        }

        return new ItemList<RecordingItem>(getContainerId(), offset, limit, whereBuilder.toString(),
                ServiceAssets.fullFields,
                false);
    }


    /**
     * Puts an optional packetName match first and then the source filter for the type. A null type
     * adds no source clause. Below ICS, any non-null type other than INTERNET_RTSP gives an empty
     * result. From ICS on, INTERNET_RTSP gives an empty result. Internet types are ordered by
     * "+licensingWindowStart".
     */
    public AsyncResult<RecordingItem> queryByPacketAndSource(String packetName, SourceType sourceType,
                                                              int offset, int limit) {
        boolean valid = true;
        StringBuilder where = new StringBuilder();
        String sep = "";

        if (packetName != null) {
            final String escaped = QueryEscaper.escape(packetName);
            where.append(ServiceAssets.FIELD_PRODUCT_ID).append(" = ").append("\"").append(escaped).append(
                    "\"");
            // Only set after a packet clause, so a source filter is joined with and only when
            // something comes before it.
            sep = " and ";
        }

        // STB and untyped queries keep this empty order string.
        String orderId = "";

        // Below ICS only internet RTSP sources are available;
        // without a source type all types are queried
        if (RuntimeConfigurationProvider.isBelowIcs()) {
            // Check for internet source type (others not available)
            if (sourceType != null) {
                if (sourceType == SourceType.INTERNET_RTSP) {
                    where.append(sep);
                    where.append(buildSourceFilter(SourceType.INTERNET_RTSP));
                    orderId = "+licensingWindowStart";
                } else {
                    // Do not allow other source types (STB)
                    valid = false;
                }
            }
        } else {
            if (sourceType == SourceType.INTERNET) {
                where.append(sep);
                where.append(buildSourceFilter(SourceType.INTERNET));
                orderId = "+licensingWindowStart";
            } else if (sourceType == SourceType.STB) {
                where.append(sep);
                where.append(buildSourceFilter(SourceType.STB));
            } else if (sourceType == SourceType.INTERNET_RTSP) {
                // Query not supported for this type
                valid = false;
            }
        }

        AsyncResult<RecordingItem> result;
        if ((!valid)) {
            result = RecordingUtils.emptyResult();
        } else {
            // Do the query
            result = new ItemList<RecordingItem>(getContainerId(), offset, limit, where.toString(), orderId,
                    ServiceAssets.fullFields,
                    false);
        }

        return result;
    }

    @Override
    public AsyncResult<RecordingItem> loadPage(int offset, int limit, boolean refresh) {
        // The where clause selects children whose #type is "container".
        return new ItemList<RecordingItem>(getContainerId(), offset, limit, "#type = \"container\"",
                ServiceAssets.fullFields,
                refresh);
    }
}
