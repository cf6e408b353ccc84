/*
 * Turns a parsed Smooth Streaming manifest into HLS-style playlists and maps the pseudo-paths in
 * those playlists back to chunk selections. buildMasterPlaylist writes one "/p/<bitrate>" variant
 * per kept quality level. writeVariantPlaylist groups a stream's chunks into segments and passes
 * each to a PlaylistCallback with a "/ts/..." location from buildTsPath; parseTarget reads such a
 * location back into a StreamTarget. The chunk selection methods pick the ChunkEntry items to
 * fetch, and buildFragmentUrl turns one chunk into a server URL. segmentBuilder and matcherCache
 * are static, so every caller shares them.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.VideoCodec;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.CodecParser;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.PlayerType;
import com.obmelia.drmagent.v2.internal.media.MediaSegment;
import com.obmelia.drmagent.v2.internal.playlist.PlaylistCallback;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.QualityLevel;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.StreamIndex;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;

public final class SmoothStreamingHelper {
    private static final String TAG = "SmoothStreamingHelper";

    /**
     * One MediaSegment, created on the first variant playlist write with that manifest's URL and
     * kept for later manifests; it is mutated for each segment before onMediaSegment, so a
     * callback that keeps the reference sees it overwritten by the next segment.
     */
    public static MediaSegment segmentBuilder;

    /**
     * Returns how many chunks of the stream's maximum chunk duration cover minDurationSeconds,
     * rounded to nearest and never below 1; e.g. 10 s over 2 s chunks gives 5, 3 s gives
     * round(1.5) = 2, 0.5 s gives round(0.25) = 0, raised to 1. A null minDurationSeconds throws
     * NullPointerException on unboxing.
     */
    public static int estimateChunkCount(StreamIndex streamIndex, Integer minDurationSeconds) {
        double chunkDurationSeconds = streamIndex.getMaxChunkDuration();

        // Check value
        if (chunkDurationSeconds < 0.1) {
            // Durations below 0.1 s, zero and negative included, are replaced by 2 s so the
            // division below never uses a zero or tiny divisor.
            DRMUtilities.logWarning(TAG, "Warning: Max chunk duration in first video stream is not a sane value: " + chunkDurationSeconds, new Object[0]);
            chunkDurationSeconds = 2;
        }

        int estimatedChunkCount = (int)Math.round((float) minDurationSeconds / chunkDurationSeconds);
        if (estimatedChunkCount <= 0) {
            estimatedChunkCount = 1;
        }

        return estimatedChunkCount;
    }

    /**
     * Rebuilds the level list on every call and keeps the first level with the largest mBitRate,
     * so ties go to the earlier level; an empty list makes get(0) throw.
     */
    public static VideoQualityLevel highestQualityLevel(SmoothStreamingManifestParser manifest) {
        List<VideoQualityLevel> levels = buildQualityLevels(manifest);
        VideoQualityLevel highest = levels.get(0);

        for (VideoQualityLevel level : levels) {
            if (highest.mBitRate < level.mBitRate) {
                highest = level;
            }
        }

        return highest;
    }

    /**
     * Mirror of highestQualityLevel: keeps the first level with the smallest mBitRate, and the
     * audio-only level appended for stream-less manifests takes part in the comparison.
     */
    public static VideoQualityLevel lowestQualityLevel(SmoothStreamingManifestParser manifest) {
        List<VideoQualityLevel> levels = buildQualityLevels(manifest);
        VideoQualityLevel lowest = levels.get(0);

        for (VideoQualityLevel level : levels) {
            if (lowest.mBitRate > level.mBitRate) {
                lowest = level;
            }
        }

        return lowest;
    }

    /**
     * Leaves path null, so StreamTarget.getPath builds it later through buildTsPath from these
     * five values.
     */
    public static StreamTarget createTarget(int streamIndex, long startTime, int firstChunk, int chunkCount, int liveWindow) {
        StreamTarget streamTarget = new StreamTarget();
        streamTarget.streamIndex = streamIndex;
        streamTarget.startTime = startTime;
        streamTarget.firstChunk = firstChunk;
        streamTarget.chunkCount = chunkCount;
        streamTarget.liveWindow = liveWindow;
        return streamTarget;
    }

    /**
     * Borrows a pooled Matcher for path and reads groups 1 to 5 as stream index, start time, first
     * chunk, chunk count and live window, the same order buildTsPath writes them. The input path
     * is stored, so getPath returns it as given.
     */
    public static StreamTarget parseTarget(String path) {
        StreamTarget streamTarget = new StreamTarget();
        Matcher matcher = ObjectPool.getTargetMatcherPool().acquireWithParameter(path);
        try {
            if (matcher.matches()) {
            streamTarget.streamIndex = Integer.parseInt(matcher.group(1));
            streamTarget.startTime = Long.parseLong(matcher.group(2));
            streamTarget.firstChunk = Integer.parseInt(matcher.group(3));
            streamTarget.chunkCount = Integer.parseInt(matcher.group(4));
            streamTarget.liveWindow = Integer.parseInt(matcher.group(5));
            streamTarget.path = path;
            } else {
                DRMUtilities.logError(TAG, "No match for target " + path);
                // A path the pooled pattern does not match is logged and rejected here; a matching
                // path with an oversized number throws NumberFormatException from the parse calls
                // instead.
                throw new DRMAgentException("Non matching target: " + path);
            }
        } finally {
            // Runs on success, on mismatch and on parse failure alike, so the Matcher always goes
            // back to the pool.
            ObjectPool.getTargetMatcherPool().release(matcher);
        }
        return streamTarget;
    }

    /**
     * Converts playbackTime from milliseconds to stream timescale units, truncating to whole
     * seconds first: 2500 ms at timescale 10,000,000 gives 2 × 10,000,000. Chunk durations are
     * then summed from zero in groups of itemsPerGroup, and the first chunk of the first group
     * whose running total passes the cut-off is returned. If no group passes, the first chunk of
     * the last group comes back; an empty list returns null.
     */
    public static ChunkEntry findChunkByTime(SmoothStreamingManifestParser manifest, long playbackTime, int itemsPerGroup) {

        StreamIndex streamIndex = null;
        // When hasNoStreams is true the first audio stream supplies the chunk timing, otherwise
        // the video stream does.
        if (manifest.hasNoStreams()) {
            streamIndex = manifest.getFirstAudioStream();
        } else {
            streamIndex = manifest.getVideoStream();
        }
        List<ChunkEntry> chunks = streamIndex.getChunks();
        int timeScale = streamIndex.getTimeScale();
        long milliseconds = 1000;
        long cutOffTime = ((playbackTime / milliseconds) * timeScale);

        ChunkEntry currentChunk = null;
        int chunkCount = 0;
        long timeSoFar = 0;
        for (ListIterator<ChunkEntry> chunkIterator = chunks.listIterator(); chunkIterator.hasNext();) {
            currentChunk = chunkIterator.next();
            int firstIndex = currentChunk.index;
            long time = currentChunk.duration;

            // If we care about doing this in groups, do so
            for (int i = 1; chunkIterator.hasNext() && i < itemsPerGroup; i++) {
                time += chunkIterator.next().duration;
            }

            timeSoFar += time;
            // Strict comparison: with 2 s groups and a 2 s cut-off, the first group ends at
            // exactly 2 s and is passed over, so the second group is chosen.
            if (timeSoFar > cutOffTime) {
                chunkCount = firstIndex;
                break;
            }
        }

        return currentChunk;
    }

    /**
     * Uses half-open intervals, so a chunk starting at 0 with duration 20 owns timestamps 0 to 19
     * and timestamp 20 belongs to the next chunk. The first match wins. A timestamp outside every
     * chunk, or an empty list, throws after logging.
     */
    public static ChunkEntry findChunkForTimestamp(List<ChunkEntry> chunks, long timestamp) {

        ChunkEntry chunk = null;
        for (ChunkEntry currChunk : chunks) {

            // this is the right chunk
            if (currChunk.startTime <= timestamp && timestamp < currChunk.startTime + currChunk.duration) {
                chunk = currChunk;

                break;
            }
        }

        if (chunk == null) {
            DRMUtilities.logError(TAG, "Could not find a matching chunk for timestamp " + timestamp);
            throw new DRMAgentException("Could not find a matching chunk for timestamp " + timestamp);
        }

        return chunk;
    }

    private static final String PREFIX_PARAMS = "/ts/";

    /**
     * Builds "/ts/<stream>/<start>/<first>/<count>/<window>"; e.g. (800000, 0, 4, 2, 0) gives
     * "/ts/800000/0/4/2/0", the form parseTarget reads back.
     */
    public static String buildTsPath(int streamIndex, long startTime, int firstChunk, int chunkCount, int liveWindow) {
        // Clamp the chunk count so the request does not go past the live window
        if (liveWindow > 0 && firstChunk + chunkCount > liveWindow) {
            chunkCount = liveWindow - firstChunk;
        }

        StringBuilder builder = new StringBuilder(70);
        builder.setLength(0);
        builder.append(PREFIX_PARAMS);
        builder.append(streamIndex);
        builder.append('/');
        builder.append(startTime);
        builder.append('/');
        builder.append(firstChunk);
        builder.append('/');
        builder.append(chunkCount);
        builder.append('/');
        builder.append(liveWindow);

        return builder.toString();
    }

    /**
     * Each placeholder is accepted in both spellings. Custom attributes become "key=value" pairs
     * joined by commas in the map's iteration order. A level without attributes yields an empty
     * string, which removes "{CustomAttributes}" from the path.
     */
    public static String applyUrlTemplate(String template, QualityLevel qualityLevel, long startTime, int id) {
        // Substitute the template placeholders
        String path = template.replace("{bitrate}", Integer.toString(qualityLevel.getBitrate()))
                .replace("{Bitrate}", Integer.toString(qualityLevel.getBitrate()))
                .replace("{start time}", Long.toString(startTime))
                .replace("{start_time}", Long.toString(startTime))
                .replace("{chunk id}", Integer.toString(id))
                .replace("{chunk_id}", Integer.toString(id));

        StringBuilder attributesBuilder = new StringBuilder();
        // Add the CustomAttribute values
        Map<String,String> attributes = qualityLevel.getCustomAttributes();
        if (attributes != null) {
            for (Iterator<Map.Entry<String, String>> iterator = attributes.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String,String> entry = iterator.next();
                attributesBuilder.append(String.format("%s=%s", entry.getKey(), entry.getValue()));
                if (iterator.hasNext()) {
                    attributesBuilder.append(",");
                }
            }
        }
        String attributesString = attributesBuilder.toString();
        if (attributesString != null) {
            path = path.replace("{CustomAttributes}", attributesString);
        }
        return path;
    }

    private static HashMap<String, Matcher> matcherCache = new HashMap<String, Matcher>();

    /**
     * Keeps, for each requested level in request order, the first manifest level with an equal
     * bitrate; requested levels with no match are only logged, and a bitrate requested twice is
     * listed twice. A null or empty levels list keeps every manifest level.
     */
    public static String buildMasterPlaylist(boolean addAudioBitRateToVideoBitRate, float audioVideoRatio, SmoothStreamingManifestParser manifest, List<VideoQualityLevel> levels) {
        matcherCache.clear();

        List<QualityLevel> hlsLevels = manifest.getQualityLevels();

        // Check filter
        if (levels != null && !levels.isEmpty()) {
            List<QualityLevel> selectedHlsLevels = new ArrayList<QualityLevel>();
            for (VideoQualityLevel level : levels) {
                boolean match = false;
                for (QualityLevel hlsLevel : hlsLevels) {
                    if (level.mBitRate == hlsLevel.getBitrate()) {
                        DRMUtilities.logDebug(TAG, "Found match for bitrate " + level.mBitRate + ", will include in playback");
                        selectedHlsLevels.add(hlsLevel);

                        match = true;
                        break;
                    }
                }
                if (! match) {
                    DRMUtilities.logDebug(TAG, "No match for for bitrate " + level.mBitRate + ", will not include in playback");
                }
            }
            hlsLevels = selectedHlsLevels;
        } else {
            DRMUtilities.logDebug(TAG, "No selected video quality levels, will simply include all");
        }

        // An audio-only selection leaves no video quality levels
        if (hlsLevels.isEmpty()) {
            if (!DRMUtilities.isSingleAudioOnly(levels)) {
                throw new DRMAgentException("All video streams have been filtered out - at least use an audio-only track", DRMError.MEDIA_NO_STREAMS_AVAILABLE);
            } else {
                hlsLevels.add(SmoothStreamingManifestParser.defaultQualityLevel);
            }
        } else if (levels != null && levels.contains(DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL)) {
            hlsLevels.add(SmoothStreamingManifestParser.defaultQualityLevel);
        }

        StringBuilder sb = new StringBuilder(5 * 1000);

        sb.append("#EXTM3U");
        sb.append('\n');
        sb.append("## Generated by INSIDE Secure - world peace!");
        sb.append('\n');

        // The audio stream is looked up with a null track code and only used when adjusting
        // BANDWIDTH.
        StreamIndex audioStreamIndex = manifest.getAudioStream(null);
        for (QualityLevel hlsLevel : hlsLevels) {
            int actualBitRate = hlsLevel.getBitrate();
            int adjustedBitRate = actualBitRate;

            // BANDWIDTH is (video bitrate + bitrate of the first audio quality level) ×
            // audioVideoRatio, truncated; e.g. (1,000,000 + 128,000) × 1.1 gives 1,240,800. The
            // custom tag and the "/p/" URI still carry the unadjusted bitrate.
            if (addAudioBitRateToVideoBitRate) {
                int audioBitRate = audioStreamIndex.getQualityLevels().get(0).getBitrate();
                adjustedBitRate = (actualBitRate + audioBitRate);

                adjustedBitRate = (int)((float)adjustedBitRate * audioVideoRatio);
            }

            sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=");
            sb.append(adjustedBitRate);
            sb.append('\n');
            sb.append("#EXT-X-INSIDE-ACTUAL-BITRATE:");
            sb.append(actualBitRate);
            sb.append('\n');
            sb.append("/p/");
            sb.append(actualBitRate);
            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Resolves the filled template against the directory of the master playlist URL, which
     * resolve(".") yields. Spaces become %20 because URI.resolve rejects a raw space. Any URI, URL
     * or argument failure is logged and rethrown as DRMAgentException with the stream path and
     * level attached.
     */
    public static URL buildFragmentUrl(URL masterPlaylistUrl, String streamPath, QualityLevel qualityLevel, long startTime, int id) {
        try {
            URI uri = masterPlaylistUrl.toURI();
            URI parent = uri.resolve(".");
            String path = applyUrlTemplate(streamPath, qualityLevel, startTime, id).replaceAll(" ", "%20");
            return new URL(parent.resolve(path).toString());
        } catch (Exception e) {
            DRMUtilities.logError(TAG, "Error constructing fragment URL: " + e.getMessage(), e);
            throw new DRMAgentException("Error constructing fragment URL: " + e.getMessage() + "streamPath=" + streamPath + "qualityLevel=" + qualityLevel, e);
        }
    }

    /**
     * Maps each manifest level to a VideoQualityLevel. FourCCs H264, X264, AVC1 and DAVC map to
     * H264, and WVC1 and WMV3 map to VC1, ignoring case; anything else is UNKNOWN. Null bitrate,
     * width and height become 0, and profile and level are parsed from the codec private data.
     */
    public static List<VideoQualityLevel> buildQualityLevels(SmoothStreamingManifestParser manifest) {
        List<VideoQualityLevel> levels = new ArrayList<VideoQualityLevel>();

        for (final QualityLevel hlsLevel : manifest.getQualityLevels()) {

            VideoCodec codec = VideoCodec.UNKNOWN;

            String fourCC = hlsLevel.getFourCC();
            if ("H264".equalsIgnoreCase(fourCC) || "X264".equalsIgnoreCase(fourCC)) {
                codec = VideoCodec.H264;
            } else if ("AVC1".equalsIgnoreCase(fourCC)) {
                codec = VideoCodec.H264;
            } else if ("DAVC".equalsIgnoreCase(fourCC)) {
                codec = VideoCodec.H264;
            } else if ("WVC1".equalsIgnoreCase(fourCC) || "WMV3".equalsIgnoreCase(fourCC)) {
                codec = VideoCodec.VC1;
            }

            int bitRate = hlsLevel.getBitrate() == null ? 0 : hlsLevel.getBitrate();

            boolean updated = false;

            // Merge the selectors into an existing level with the same bitrate
            for (VideoQualityLevel vqLevel : levels) {
                // Levels sharing a bitrate collapse into the first one: only its codec and size
                // are kept, and the later level's custom attributes are added to it as extra
                // selectors.
                if (vqLevel.mBitRate == bitRate) {
                    addSelectors(vqLevel, hlsLevel.getCustomAttributes());
                    updated = true;
                    break;
                }
            }

            if (!updated) {
                int width = hlsLevel.getMaxWidth() == null ? 0 : hlsLevel.getMaxWidth();
                int height = hlsLevel.getMaxHeight() == null ? 0 : hlsLevel.getMaxHeight();

                VideoQualityLevel vqLevel = new VideoQualityLevel(codec, CodecParser.profileFromSps(hlsLevel.getCodecPrivateData()), //
                        CodecParser.levelFromSps(hlsLevel.getCodecPrivateData()), //
                        bitRate, width, height, Collections.<String, String> emptyMap());

                addSelectors(vqLevel, hlsLevel.getCustomAttributes());

                levels.add(vqLevel);
            }
        }

        // The audio-only placeholder is appended last, after all real levels.
        if (manifest.hasNoStreams()) {
            // no streams - create a fake audio quality level
            levels.add(DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL);
        }

        return levels;
    }

    /**
     * Chunks starting exactly at startTime are always added and counted. Later chunks are added
     * while the running count stays within chunkCount, and earlier chunks are ignored. E.g. starts
     * 0, 20, 40, 60 with startTime 20 and count 2 give 20 (count 1) and 40 (count 2); 60 is count
     * 3 and is left out.
     */
    public static List<ChunkEntry> selectChunksInRange(List<ChunkEntry> chunks, long startTime, long chunkCount) {
        List<ChunkEntry> requestedChunks = new ArrayList<ChunkEntry>();

        long currChunkCount = 0;
        for (ChunkEntry chunk : chunks) {
            if (chunk.startTime == startTime) {
                requestedChunks.add(chunk);
                currChunkCount++;
            } else if (chunk.startTime > startTime) {
                currChunkCount++;
                if (currChunkCount <= chunkCount) {
                    requestedChunks.add(chunk);
                }
            }
        }

        return requestedChunks;
    }

    /**
     * Adds the chunk covering startTime, counting only its part after startTime, then following
     * chunks until the total reaches minimumAmountOfData. E.g. chunks [0,20), [20,40), [40,60),
     * startTime 10, minimum 25: the first adds 10, the second brings it to 30, the third ends the
     * loop. If no chunk covers startTime, the scan stops once a chunk starts beyond startTime +
     * minimumAmountOfData.
     */
    public static List<ChunkEntry> selectChunksFromIterator(ListIterator<ChunkEntry> chunkListIterator, long startTime, long minimumAmountOfData) {
        List<ChunkEntry> requestedChunks = new ArrayList<ChunkEntry>();
        boolean gotOne = false;
        long amountOfDataSoFar = 0;

        // Stepping back one place means a later call on the same iterator starts again at the
        // chunk that ended the previous call, since that chunk was consumed by next() before the
        // loop stopped.
        if(chunkListIterator.hasPrevious())
            chunkListIterator.previous();

        while(chunkListIterator.hasNext()) {
            ChunkEntry currChunk = chunkListIterator.next();
            if (!gotOne && (currChunk.startTime <= startTime || currChunk.startTime < startTime + minimumAmountOfData)) {
                if (currChunk.startTime + currChunk.duration > startTime) {
                    gotOne = true;
                    amountOfDataSoFar +=  currChunk.duration - (startTime - currChunk.startTime);
                    requestedChunks.add(currChunk);

                }
            } else {
                if(gotOne) {
                    if (amountOfDataSoFar < minimumAmountOfData) {
                        amountOfDataSoFar += currChunk.duration;
                        requestedChunks.add(currChunk);
                    } else {
                        break;
                    }
                }
                if (!gotOne && startTime + minimumAmountOfData < currChunk.startTime) {
                    break;
                }
            }
        }

        return requestedChunks;
    }

    /**
     * customAttributes must be non-null here; the caller passes getCustomAttributes unchecked.
     */
    private static void addSelectors(final VideoQualityLevel vqLevel, Map<String, String> customAttributes) {
        for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
            vqLevel.addSelector(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Passes the accepted video and audio FourCC lists to the manifest before validate runs.
     * NEXPLAYER also accepts WVC1; any other player type throws INVALID_CONFIGURATION_PARAMETER.
     */
    public static void configureForPlayer(PlayerType playerType, SmoothStreamingManifestParser manifest) {
        switch (playerType) {
            case NXP_LIFEVIBES:
            case ANDROID_NATIVE:
            case EXOPLAYER:
                manifest.checkVideoCodecs(new String[] { "H264", "AVC1" });
                manifest.checkAudioCodecs(new String[] {"dtse", "AACL", "AACH", "MP4A", "EC-3"});
                manifest.validate();
                break;

            case NEXPLAYER:
                manifest.checkVideoCodecs(new String[] { "H264", "AVC1", "WVC1" });
                manifest.checkAudioCodecs(new String[] {"dtse", "AACL", "AACH", "MP4A", "EC-3"});
                manifest.validate();
                break;

            default:
                throw new DRMAgentException("Unhandled player type: " + playerType, DRMError.INVALID_CONFIGURATION_PARAMETER);
        }
    }

    /**
     * A bitRate of 0 or a manifest with no video streams selects the audio stream for
     * audioTrackCode and sets noVideo; otherwise the video stream is used.
     */
    public static void writeVariantPlaylist(SmoothStreamingManifestParser manifest, int bitRate, int chunksPerSegment, int targetLiveDuration, String audioTrackCode, PlaylistCallback playlistCallback) {

        // If no bit rate is provided or there are no video streams at all, fall back to the audio stream
        if (bitRate == 0 || manifest.hasNoStreams()) {
            StreamIndex audioStream = manifest.getAudioStream(audioTrackCode);
            writeVariantPlaylistBody(manifest, bitRate, chunksPerSegment, targetLiveDuration, audioTrackCode, playlistCallback, audioStream, true);

        } else {
            StreamIndex videoStream = manifest.getVideoStream();
            writeVariantPlaylistBody(manifest, bitRate, chunksPerSegment, targetLiveDuration, audioTrackCode, playlistCallback, videoStream, false);
        }
    }

    /**
     * Calls the callback in this order: onPlaylistStart, version, media sequence, target duration,
     * one onMediaSegment per segment (preceded by onDiscontinuity on live), onListEnd for VOD
     * only, onMediaSegmentRange, onPlaylistEnd.
     */
    private static void writeVariantPlaylistBody(SmoothStreamingManifestParser manifest, final int bitRate, final int chunksPerSegment, final int targetLiveDuration, final String audioTrackCode, final PlaylistCallback callback,
            final StreamIndex streamIndex, boolean noVideo) {

        if (DRMUtilities.isDetailEnabled()) {
            DRMUtilities.logDebug(TAG, "Generating variant playlist");
            DRMUtilities.logDebug(TAG, "   Number of Chunks / Segment: %d", chunksPerSegment);
            DRMUtilities.logDebug(TAG, "   Target Live Duration:       %d", targetLiveDuration);
            DRMUtilities.logDebug(TAG, "   Audio Only:                 %s", noVideo ? "yes" : "no");
            if (!noVideo) {
                DRMUtilities.logDebug(TAG, "   Video Bitrate:              %d", bitRate);
            }
            DRMUtilities.logDebug(TAG, "   Audio Bitrate:              %s", "<default>");
            DRMUtilities.logDebug(TAG, "   Audio Track:                %s", audioTrackCode == null ? "<default>" : audioTrackCode);
        }

        long start = System.currentTimeMillis();

        boolean live = manifest.isLive();

        List<ChunkEntry> chunks = streamIndex.getChunks();

        // Align the first chunk to a segment boundary
        int firstAvailableChunkIndex = chunks.get(0).index;  // Real index for FIRST chunk
        // Rounds the first available index up to a segment boundary. With chunksPerSegment 3 and
        // first index 7: segment 2, remainder 1, start 6, which is then moved to 9 (segment 3). An
        // index of 6 stays put.
        int firstSegmentNumber = firstAvailableChunkIndex / chunksPerSegment;
        int skipStart = firstAvailableChunkIndex % chunksPerSegment;
        int firstChunkIndex = firstSegmentNumber * chunksPerSegment;

        DRMUtilities.logDebug(TAG, "New media sequence number set to " + firstChunkIndex);

        if (skipStart != 0) {
            firstChunkIndex += chunksPerSegment;
            firstSegmentNumber = firstChunkIndex / chunksPerSegment;
        }

        double totalDuration = streamIndex.getDurationSeconds();
        double averageChunkDuration = totalDuration / chunks.size();
        double targetDuration = streamIndex.getMaxChunkDuration() * chunksPerSegment;
        if (DRMUtilities.isDetailEnabled()) {
            DRMUtilities.logDebug(TAG, "Total duration: " + totalDuration);
            DRMUtilities.logDebug(TAG, "Number of chunks: " + chunks.size());
            DRMUtilities.logDebug(TAG, "Average Chunk Duration: " + averageChunkDuration);
            DRMUtilities.logDebug(TAG, "Max Chunk Duration: " + streamIndex.getMaxChunkDuration());
            DRMUtilities.logDebug(TAG, "Target Duration: " + targetDuration);
        }

        // Target duration is the maximum chunk duration times chunksPerSegment, rounded up; 2.002
        // s × 3 = 6.006 gives 7.
        int realTargetDuration = (int)Math.ceil(targetDuration);
        // Chunks before the aligned first chunk are skipped
        skipStart = firstChunkIndex - firstAvailableChunkIndex;

        DRMUtilities.logDebug(TAG, "Actual target duration: " + realTargetDuration);
        DRMUtilities.logDebug(TAG, "Skip %d chunks at the beginning.", skipStart);

        int lastChunkIndex = 0;
        if(!live) {
            lastChunkIndex = chunks.get(0 + chunks.size() - 1).index;
        } else {
            // Live example: 20 chunks, skipStart 2, chunksPerSegment 3 gives skipEnd (18 % 3) + 3
            // = 3. The last chunk is read at position 20 − 2 − 3 = 15, and lastChunkIndex is its
            // index minus 1. With consecutive indices from 7 that is 21.
            int skipEnd = (chunks.size() - skipStart) % chunksPerSegment;
            skipEnd += chunksPerSegment * 1;

            DRMUtilities.logDebug(TAG, "Skip %d chunks at the end.", skipEnd);
            ChunkEntry realLastChunk = chunks.get(chunks.size() - (skipEnd - 1) - chunksPerSegment);
            lastChunkIndex = realLastChunk.index - 1;

            // Trim the start so the playlist only covers the target live duration
            int totalAvailableSegments = (lastChunkIndex - firstChunkIndex) / chunksPerSegment + 1;
            // The integer targetLiveDuration is divided by a double, so e.g. 12 s over 3 × 2 s
            // rounds up to 2 segments. With 5 available segments, (5 − 2) × 3 = 9 chunks are
            // skipped and the start moves from 9 to 18.
            int neededSegments = (int)Math.ceil(targetLiveDuration / (chunksPerSegment * averageChunkDuration));
            DRMUtilities.logDebug(TAG, "We need %d segments (of %d chunks each, with an average of %f seconds duration) to cover last %d seconds.", neededSegments, chunksPerSegment, averageChunkDuration, targetLiveDuration);
            if (neededSegments > 0 && neededSegments < totalAvailableSegments) {
                int extraSkippedStart = (totalAvailableSegments - neededSegments) * chunksPerSegment;
                DRMUtilities.logDebug(TAG, "Have to skip %d extra chunks at the beginning, out of %d", extraSkippedStart, lastChunkIndex - firstChunkIndex);
                firstChunkIndex += extraSkippedStart;
                firstSegmentNumber = firstChunkIndex / chunksPerSegment;
            }
        }
        callback.onPlaylistStart(manifest.getOriginalUrl(), (int)streamIndex.getChunkCount() * 50);

        String.format("#EXT_X_VERSION: %d", 3);
        callback.setVersion(3);
        // Media sequence equals firstSegmentNumber, which is also currentChunkIndex /
        // chunksPerSegment for the first listed segment.
        callback.setMediaSequence(firstSegmentNumber);

        callback.setTargetDuration(realTargetDuration);

        long chunkStart = System.currentTimeMillis();

        // 0 for live turns off the clamp in buildTsPath; VOD passes the total chunk count so the
        // last segment's count is clamped to it.
        int chunkCount = manifest.isLive() ? 0 : (int) streamIndex.getChunkCount();

        if (segmentBuilder == null) {
            segmentBuilder = new MediaSegment(manifest.getOriginalUrl());
        }

        Integer timeScale = streamIndex.getTimeScale();
        // A counter advanced by the chunks consumed, not read from chunk.index; it becomes the
        // segment's first-chunk field and its segment number.
        int currentChunkIndex = firstChunkIndex;
        for (ListIterator<ChunkEntry> chunkIterator = chunks.listIterator(); chunkIterator.hasNext();) {
            ChunkEntry currentChunk = chunkIterator.next();
            int firstIndex = currentChunk.index;

            // Only chunks between the first and the last chunk index are listed
            if(firstIndex < firstChunkIndex) {
                continue;
            }
            if (firstIndex > lastChunkIndex) {
                break;
            }

            long segmentDuration = currentChunk.duration;
            int chunksProcessed = 1;
            // If we care about doing this in groups, do so
            for (int i = 1; chunkIterator.hasNext() && i < chunksPerSegment; i++) {
                segmentDuration += chunkIterator.next().duration;
                chunksProcessed++;
            }

            // E.g. three chunks of 20,000,000 at timescale 10,000,000 give 6.0 s, written as
            // "#EXTINF:6.000," with the total duration set to the rounded 6.
            double segmentDurationSeconds = (double)segmentDuration / timeScale;
            long roundedDuration = Math.round(segmentDurationSeconds);

            String duration = String.format("#EXTINF:%.3f,", segmentDurationSeconds);

            segmentBuilder.setTotalDuration((float) (int) roundedDuration);

            if (live && currentChunk.discontinuity) {
                callback.onDiscontinuity();
            }

            // The bitrate goes into the stream index field, and the chunk count decides clamping
            // as described above.
            String streamPath = buildTsPath(bitRate, currentChunk.startTime, currentChunkIndex, chunksProcessed, chunkCount);

            // The URL is reset and the URL string is rebuilt from a fixed prefix plus the stream
            // path, because the same MediaSegment is reused for every segment.
            segmentBuilder.setUrl(null);
            segmentBuilder.setUrlString("http://obmelia" + streamPath);
            segmentBuilder.setSegmentNumber(currentChunkIndex / chunksPerSegment);
            segmentBuilder.setLocation(streamPath);
            segmentBuilder.setTag(duration);

            segmentBuilder.setBitRate(bitRate);

            callback.onMediaSegment(segmentBuilder);
            currentChunkIndex += chunksProcessed;

        }

        DRMUtilities.logDebug(TAG, "Chunk loop iterated in %d ms.", (System.currentTimeMillis() - chunkStart));

        if (!live) {
            callback.onListEnd(true, "#EXT-X-ENDLIST");
        }

        // Segment count rounded up: 20 chunks with chunksPerSegment 3 give 19 / 3 + 1 = 7; for 1
        // or less the chunk count is used directly.
        int appSpecificValue = (chunksPerSegment > 1 ? (chunks.size() - 1) / chunksPerSegment + 1:chunks.size());
        callback.onMediaSegmentRange(bitRate, live, appSpecificValue, (int) Math.round(totalDuration));

        DRMUtilities.logDebug(TAG, "Variant playlist generated in %d millisecond(s)", (System.currentTimeMillis() - start));

        callback.onPlaylistEnd(null);

    }

    /**
     * The first loop moves desiredStartTime forward to the first chunk's start only when that
     * start lies strictly within (desired, desired + minimum); e.g. first chunk at 100, desired
     * 90, minimum 20 gives 100. It runs at most once, because the loop condition fails right after
     * the move.
     */
    public static List<ChunkEntry> trimChunkList(List<ChunkEntry> chunks, long desiredStartTime, long minimumEnsuredDuration) {
        // Move the desired start time to the first chunk if that chunk starts within the ensured duration
        long currentChunkStartTime;
        while (chunks.size() > 0 && (currentChunkStartTime = chunks.get(0).startTime) > desiredStartTime && currentChunkStartTime < desiredStartTime + minimumEnsuredDuration) {
            desiredStartTime = currentChunkStartTime;
        }

        List<ChunkEntry> trimmedChunkList = new ArrayList<ChunkEntry>();
        long timeSoFar = 0;
        boolean gotOne = false;
        // Takes the chunk covering desiredStartTime, counting its part after that time, then adds
        // chunks until minimumEnsuredDuration is reached. A desired time covered by no chunk
        // returns an empty list.
        for (ChunkEntry chunk : chunks) {
            if (!gotOne && chunk.startTime <= desiredStartTime && (chunk.startTime + chunk.duration) > desiredStartTime) {
                gotOne = true;
                timeSoFar += chunk.duration - (desiredStartTime - chunk.startTime);
                trimmedChunkList.add(chunk);
            } else if(gotOne) {
                if (timeSoFar < minimumEnsuredDuration) {
                    timeSoFar += chunk.duration;
                    trimmedChunkList.add(chunk);
                } else {
                    break;
                }
            }
        }

        return trimmedChunkList;
    }

}
