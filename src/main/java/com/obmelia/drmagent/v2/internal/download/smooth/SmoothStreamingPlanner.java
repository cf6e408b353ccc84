package com.obmelia.drmagent.v2.internal.download.smooth;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaInfo;
import com.obmelia.drmagent.v2.internal.cache.CachedAudioTrack;
import com.obmelia.drmagent.v2.internal.cache.CachedSegment;
import com.obmelia.drmagent.v2.internal.cache.CachedPartTarget;
import com.obmelia.drmagent.v2.internal.cache.CachedHttpPartTarget;
import com.obmelia.drmagent.v2.internal.cache.CachedSubtitleTrack;
import com.obmelia.drmagent.v2.internal.cache.CachedVideoTrack;
import com.obmelia.drmagent.v2.internal.download.SegmentCacher;
import com.obmelia.drmagent.v2.internal.download.AbstractDownloadSource;
import com.obmelia.drmagent.v2.internal.download.DownloadConfig;
import com.obmelia.drmagent.v2.internal.download.HttpDownloadFetcher;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingHelper;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.ChunkEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.QualityLevel;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.StreamIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Implementation of {@link AbstractDownloadSource} for handling Smooth
 * Streaming content.
 * 
 * @internal
 */
public final class SmoothStreamingPlanner
        extends AbstractDownloadSource
{
    public static String LOG_TAG = "SmoothStreamingDownloadHelper";

    /**
     * Builds one HTTP part per chunk and attaches the parts to the given segment.
     */
    private static void addChunkRequests(SmoothStreamingManifestParser manifest,
            StreamIndex index,
            QualityLevel quality,
            List<ChunkEntry> chunks,
            CachedSegment cachedSegment)
    {
        List<CachedPartTarget> parts = new ArrayList<CachedPartTarget>();

        for (ChunkEntry chunk : chunks) {

            // Fragments are requested from getUrl(), but the cache key is built from
            // getOriginalUrl(), so keys depend only on the original manifest URL.
            String url = SmoothStreamingHelper.buildFragmentUrl(manifest.getUrl(),
                    index.getUrl(),
                    quality,
                    chunk.getStartTime().longValue(),
                    chunk.getIndex().intValue()).toString();

            CachedHttpPartTarget part = new CachedHttpPartTarget();

            String name = "GET: " + url;

            String cacheName =
                    CacheManager.buildKey(manifest.getOriginalUrl().toString(), name, null);

            part.segment = cachedSegment;
            part.cacheName = cacheName;
            part.target = url;

            parts.add(part);
        }

        // Replaces any previous part list; an empty chunk list leaves the segment with an empty,
        // non-null list.
        cachedSegment.parts = parts;
    }

    /*
     * (non-Javadoc)
     * @see com.obmelia.drmagent.v2.internal.download.AbstractDownloadSource#createCachedItem
     * (com.obmelia.drmagent.v2.internal.download.DownloadConfig)
     */
    @Override
    public SegmentCacher createCachedItem(DownloadConfig config)
    {
        // The config is not consulted; each call returns a new fetcher.
        return new HttpDownloadFetcher();
    }

    /*
     * (non-Javadoc)
     * @see com.obmelia.drmagent.v2.internal.download.AbstractDownloadSource#createKey(com.
     * com.obmelia.drmagent.v2.internal.download.DownloadConfig)
     */
    @Override
    protected String createKey(DownloadConfig config)
    {
        // Must give the same key that openHandle passes to createMediaInfo, since both use keyFor
        // on the manifest's original URL. Throws ClassCastException unless config is a
        // SmoothStreamingRequest.
        return CacheManager.keyFor(((SmoothStreamingRequest) config).manifest.getOriginalUrl().toString());
    }

    /**
     * Plans the whole download in one pass. The main stream's chunks are grouped chunkMultiplier
     * at a time into segments. For each segment, the matching audio and subtitle chunks are taken
     * from per-track cursors, so every track reuses the video segment's index, duration and cache
     * name.
     */
    @Override
    public CachedMediaInfo openHandle(DownloadConfig downloadConfig)
    {
        // Same cast precondition as createKey.
        SmoothStreamingRequest config = (SmoothStreamingRequest) downloadConfig;

        // shortcut
        SmoothStreamingManifestParser manifest = config.manifest;

        // get the chunk multiplier
        final int chunkMultiplier = config.chunkMultiplier;

        // create media info
        CachedMediaInfo cachedMediaInfo =
                CacheManager.createMediaInfo(CacheManager.keyFor(manifest.getOriginalUrl()
                        .toString()), manifest.getOriginalUrl());

        // is this an audio-only download?
        final boolean isAudioOnly =
                config.videoQuality == DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL;

        if (isAudioOnly) {

            DRMUtilities.logDebug(LOG_TAG,
                    "Detected audio-only video quality level, will prepare only audio for download");
        }

        // pick video stream and compute its duration in seconds
        StreamIndex videoStream = isAudioOnly ? manifest.getFirstAudioStream() : manifest.getVideoStream();
        // In audio-only mode the main audio stream stands in for video, so the timeline, chunk
        // grouping and durations below all come from audio.
        double streamDuration = (double) videoStream.getTotalTicks() / videoStream.getTimeScale().intValue();

        // create variant
        CachedVideoTrack videoTrack = new CachedVideoTrack(config.videoQuality, (float) streamDuration);

        // save it
        cachedMediaInfo.setVideoTrack(videoTrack);

        // cached audio tracks mapping
        Map<DRMContent.AudioTrack, CachedAudioTrack> cachedAudioTracks =
                new HashMap<DRMContent.AudioTrack, CachedAudioTrack>();

        cachedMediaInfo.setAudioTracks(cachedAudioTracks);

        // audio stream cursor (this allows to iterate the audio data while iterating the video
        // data)
        Map<DRMContent.AudioTrack, ChunkCursor> audioCursors =
                new HashMap<DRMContent.AudioTrack, ChunkCursor>();

        // cached subtitle tracks mapping
        Map<DRMContent.SubtitleTrack, CachedSubtitleTrack> cachedSubtitleTracks =
                new HashMap<DRMContent.SubtitleTrack, CachedSubtitleTrack>();

        cachedMediaInfo.setSubtitleTracks(cachedSubtitleTracks);

        // subtitle stream cursor (this allows to iterate the subtitle data while iterating the
        // video data)
        Map<DRMContent.SubtitleTrack, ChunkCursor> subtitlesCursors =
                new HashMap<DRMContent.SubtitleTrack, ChunkCursor>();

        // total time count
        long now = System.currentTimeMillis();

        // compute average chunk duration
        List<ChunkEntry> chunks = videoStream.getChunks();
        // The stream must have at least one chunk, because get(0) throws on an empty list.
        // Numbering starts from the first chunk's own index, not from zero.
        int chunkIndex = chunks.get(0).getIndex();
        double totalDuration = videoStream.getDurationSeconds();
        double avgChunkDuration = totalDuration / chunks.size();
        double targetDuration = videoStream.getMaxChunkDuration() * chunkMultiplier;

        if (DRMUtilities.isDetailEnabled()) {

            DRMUtilities.logDebug(LOG_TAG, "Total duration: " + totalDuration);
            DRMUtilities.logDebug(LOG_TAG, "Number of chunks: " + chunks.size());
            DRMUtilities.logDebug(LOG_TAG, "Average Chunk Duration: " + avgChunkDuration);
            DRMUtilities.logDebug(LOG_TAG, "Max Chunk Duration: " + videoStream.getMaxChunkDuration());
            DRMUtilities.logDebug(LOG_TAG, "Target Duration: " + targetDuration);
        }

        // round the target duration up to whole seconds
        int actualTarget = (int) Math.ceil(targetDuration);

        DRMUtilities.logDebug(LOG_TAG, "Actual target duration: " + actualTarget);

        // working variables
        long segmentStartTime = System.currentTimeMillis();
        Integer timescale = videoStream.getTimeScale();

        // loop over the chunks and create the cache entries
        for (ListIterator<ChunkEntry> iterator = chunks.listIterator(); iterator.hasNext();) {
            // pick a chunk
            ChunkEntry chunk = iterator.next();

            // sum up the segment duration
            long segmentDuration = chunk.getDuration();

            // video chunks iterated so far
            List<ChunkEntry> videoChunks = new ArrayList<ChunkEntry>();
            videoChunks.add(chunk);
            // Each segment holds chunkMultiplier chunks except possibly the last, which takes
            // whatever remains. chunksSoFar records the actual count so the running chunkIndex
            // stays aligned.
            int chunksSoFar = 1;

            // get next chunk(s) until we've got enough
            while (iterator.hasNext() && chunksSoFar < chunkMultiplier) {

                // update time offset and add segment
                ChunkEntry nextChunk = iterator.next();
                // Durations are in timescale ticks. With multiplier 3, chunks of 20000000 ticks
                // and timescale 10000000, the sum is 60000000 and the segment lasts 6.0 seconds.
                segmentDuration += nextChunk.getDuration();
                videoChunks.add(nextChunk);

                // count chunks
                chunksSoFar++;
            }

            // sequence number of this segment
            int mediaSequence = chunkIndex / chunkMultiplier;

            // prepare duration
            float duration = (float) segmentDuration / timescale.intValue();

            // build the segment's cache name
            String name = "GET: " + mediaSequence;
            // The sequence is chunkIndex / chunkMultiplier, so chunkMultiplier must be at least 1
            // (zero throws ArithmeticException). With first index 0 and multiplier 3, chunkIndex
            // runs 0, 3, 6 and sequences 0, 1, 2. This name is reused for the audio and subtitle
            // segments of the same sequence.
            String cacheName = CacheManager.buildKey(manifest.getOriginalUrl().toString(),
                    name,
                    null);

            // create cached segment
            CachedSegment videoSegment = new CachedSegment(videoTrack);
            videoSegment.complete = false;
            videoSegment.index = mediaSequence;
            videoSegment.duration = duration;
            videoSegment.name = cacheName;

            // In audio-only mode the video segment gets no HTTP parts but is still added, so the
            // video track keeps the segment timeline.
            if (!isAudioOnly) {
                // find the best quality stream that's compatible with the requested quality
                String fourCC = null;
                String type = null;

                // Codec and type are passed as null, and the arguments never change inside the
                // loop, so every segment runs the same lookup.
                QualityLevel best = manifest.findQualityLevel(config.videoQuality.mBitRate,
                        fourCC,
                        type);

                // add requests
                addChunkRequests(manifest, videoStream, best, videoChunks, videoSegment);
            }
            // add the segment to the video track
            videoTrack.addSegment(videoSegment);

            // process each audio data separately
            for (DRMContent.AudioTrack at : config.audioTracks) {
                // lookup the stream (could be null if using default or single track)
                String trackName = null;
                // The default and single audio tracks are looked up with a null name; any other
                // track is looked up by its own name.
                if (!at.equals(DRMContent.DEFAULT_AUDIO_TRACK)
                        && !at.equals(DRMContent.SINGLE_AUDIO_TRACK)) {
                    trackName = at.mName;
                }
                StreamIndex audioStream = manifest.getAudioStream(trackName);
                // get the best quality level
                QualityLevel bestAudioQualityLevel =
                        manifest.findQualityLevelByBitrate(trackName, 0);
                // create info for that audio track (only if at least one
                // segment for that track has been encountered)
                CachedAudioTrack audioTrack = cachedAudioTracks.get(at);
                // One cached track per requested AudioTrack, matched by equals/hashCode. A
                // duplicate in config.audioTracks adds a second segment per sequence to the same
                // track and draws from the same cursor.
                if (null == audioTrack) {
                    audioTrack = new CachedAudioTrack(at);
                    cachedAudioTracks.put(at, audioTrack);
                }
                // create segment
                CachedSegment audioSegment = new CachedSegment(audioTrack);
                audioSegment.complete = false;
                audioSegment.index = mediaSequence;
                audioSegment.duration = duration;
                audioSegment.name = cacheName;
                // go fetch the audio chunks and find all that are within
                // the video segment scope
                ChunkCursor audioCursor = audioCursors.get(at);
                // The cursor is created on the first video segment and kept for the rest of the
                // loop, so each segment's audio search resumes where the previous one stopped.
                // This relies on video segments coming in start-time order.
                if (null == audioCursor) {
                    audioCursor = new ChunkCursor();
                    audioCursors.put(at, audioCursor);
                    // create chunk list
                    audioCursor.chunks = audioStream.getChunks().listIterator();
                }
                // Unlike subtitles, an audio segment is added even when no audio chunk falls in
                // the window; its part list is then empty.
                List<ChunkEntry> audioChunks =
                        SmoothStreamingHelper.selectChunksFromIterator(audioCursor.chunks,
                                chunk.getStartTime().longValue(),
                                segmentDuration);
                // add requests
                addChunkRequests(manifest, audioStream, bestAudioQualityLevel, audioChunks, audioSegment);
                // add segment to audio track
                audioTrack.addSegment(audioSegment);
            }

            // consider inside each subtitle track
            if (config.subtitleTracks != null) {

                // A null subtitle list means no subtitles, whereas config.audioTracks above must
                // be non-null.
                for (DRMContent.SubtitleTrack subtitleTrack: config.subtitleTracks) {

                    // check if there's a subtitle track
                    CachedSubtitleTrack cachedSubtitleTrack = cachedSubtitleTracks.get(subtitleTrack);
                    // The cached subtitle track is registered even if no chunk ever matches, so
                    // every requested track appears in the map.
                    if (null == cachedSubtitleTrack) {
                        cachedSubtitleTrack = new CachedSubtitleTrack(subtitleTrack);
                        cachedSubtitleTracks.put(subtitleTrack, cachedSubtitleTrack);
                    }
                    // get the stream for that track (the name in the language)
                    StreamIndex textStream =
                            manifest.getTextStreamByName(subtitleTrack.mName);

                    // look for the current cursor
                    ChunkCursor subtitleCursor = subtitlesCursors.get(subtitleTrack);
                    if (null == subtitleCursor) {
                        subtitleCursor = new ChunkCursor();
                        subtitlesCursors.put(subtitleTrack, subtitleCursor);
                        // create chunk list
                        subtitleCursor.chunks = textStream.getChunks().listIterator();
                    }
                    // look for next chunks, if any
                    List<ChunkEntry> subtitleChunks = null;
                    // When the stream's chunks are used up, or none fall in the window, no segment
                    // is added. Subtitle tracks can therefore have fewer segments than video, with
                    // gaps in their indices.
                    if (subtitleCursor.chunks.hasNext()) {

                        subtitleChunks = SmoothStreamingHelper
                                .selectChunksFromIterator(subtitleCursor.chunks, chunk.getStartTime()
                                        .longValue(), segmentDuration);

                        if (!subtitleChunks.isEmpty()) {
                            // create segment
                            CachedSegment subtitleSegment = new CachedSegment(cachedSubtitleTrack);
                            subtitleSegment.complete = false;
                            subtitleSegment.index = mediaSequence;
                            subtitleSegment.duration = duration;
                            subtitleSegment.name = cacheName;
                            // get the best quality level (just take at index 0)
                            QualityLevel bestSubtitleQualityLevel =
                                    textStream.getQualityLevels().get(0);
                            // add requests
                            addChunkRequests(manifest,
                                    textStream,
                                    bestSubtitleQualityLevel,
                                    subtitleChunks,
                                    subtitleSegment);
                            // add segment to subtitle track
                            cachedSubtitleTrack.addSegment(subtitleSegment);
                        }
                    }
                }
            }
            // next
            chunkIndex += chunksSoFar;
        }

        // total time count over
        long finished = System.currentTimeMillis();

        // log the info
        DRMUtilities.logDebug(LOG_TAG,
                "SmoothStreaming manifest processed in %d millisecond(s)",
                finished - now);

        // finished
        return cachedMediaInfo;
    }

}
