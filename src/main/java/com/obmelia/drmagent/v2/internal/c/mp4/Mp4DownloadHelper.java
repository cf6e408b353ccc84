/*
 * Builds cached media info for MP4 content from the Smooth Streaming client manifest held by an
 * MP4Manifest. openHandle makes one video track and one audio track, then walks the video chunks
 * once. For each chunk it adds a video segment, an audio segment and one segment per requested
 * subtitle track, all sharing the same index, duration and cache name. Video segments carry one
 * part naming a generated .ts file, audio segments carry no parts, and subtitle segments carry a
 * fragment URL. createCachedItem returns the Mp4FragmentDownloader that later fetches these parts.
 */
package com.obmelia.drmagent.v2.internal.c.mp4;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaInfo;
import com.obmelia.drmagent.v2.internal.cache.CachedAudioTrack;
import com.obmelia.drmagent.v2.internal.cache.CachedPartTarget;
import com.obmelia.drmagent.v2.internal.cache.CachedSegment;
import com.obmelia.drmagent.v2.internal.cache.CachedSubtitleTrack;
import com.obmelia.drmagent.v2.internal.cache.CachedVideoTrack;
import com.obmelia.drmagent.v2.internal.download.AbstractDownloadSource;
import com.obmelia.drmagent.v2.internal.download.SegmentCacher;
import com.obmelia.drmagent.v2.internal.download.DownloadConfig;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4Manifest;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingHelper;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.ChunkEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.StreamIndex;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Mp4 download helper class.
 * 
 */
public final class Mp4DownloadHelper extends AbstractDownloadSource {

    /**
     * Replaces any existing parts with a new mutable one-element list whose part points back to
     * its segment.
     */
    private static void addSegmentChunk(CachedSegment segment, String cacheName, String target) {
        List<CachedPartTarget> parts = new ArrayList<CachedPartTarget>();
        final CachedPartTarget part = new CachedPartTarget();
        part.segment = segment;
        part.cacheName = cacheName;
        part.target = target;
        parts.add(part);
        segment.parts = parts;
    }

    @Override
    public final SegmentCacher createCachedItem(DownloadConfig context) {
        // The downloader captures the context's manifest and its first requested audio track when
        // it is constructed.
        return new Mp4FragmentDownloader((Mp4DownloadContext) context);
    }

    @Override
    protected final String createKey(DownloadConfig downloadConfig) {
        // The key is derived from the manifest URI. A URI that cannot become a URL is logged and
        // rethrown as UNEXPECTED_CONTENT_ERROR.
        Mp4DownloadContext mp4DownloadContext = (Mp4DownloadContext) downloadConfig;
        try {
            return CacheManager.keyFor(mp4DownloadContext.manifest.getURI().toURL().toString());
        } catch (MalformedURLException e) {
            DRMUtilities.logError("MP4DownloadHelper", "Error while creating url:" + e.getMessage(), e);
            throw new DRMAgentException("Error handling URL: " + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
        }
    }

    @Override
    public final CachedMediaInfo openHandle(DownloadConfig context) {
        try {

            Mp4DownloadContext mp4Context = (Mp4DownloadContext) context;
            MP4Manifest manifest = mp4Context.manifest;

            // Only the first requested audio track is used; an empty list throws here and is
            // wrapped by the catch at the end.
            AudioTrack audioTrack = mp4Context.audioTracks.get(0);

            // the default or single audio track stands for the first audio
            // track of the manifest
            if (audioTrack.equals(DRMContent.DEFAULT_AUDIO_TRACK) || audioTrack.equals(DRMContent.SINGLE_AUDIO_TRACK)) {
                // Substitutes a real track so that the name and bitrate used in segment names
                // below come from the manifest.
                audioTrack = manifest.getAudioTracks().get(0);
            }

            SmoothStreamingManifestParser clientManifest = manifest.getClientManifest();
            VideoQualityLevel selectedVideoQuality = mp4Context.videoQuality;
            VideoQualityLevel audioOnlyVideoQuality = DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL;

            final String manifestKey = CacheManager.keyFor(clientManifest.getOriginalUrl().toString());

            final CachedMediaInfo mediaInfo = CacheManager.createMediaInfo(manifestKey, clientManifest.getOriginalUrl());
            // add video track segments first

            StreamIndex videoStream = clientManifest.getVideoStream();
            // Duration in seconds is total ticks divided by the timescale, with the cast forcing
            // float division. For example, 90,000,000 ticks at a timescale of 10,000,000 gives 9.0
            // s.
            final CachedVideoTrack videoCachedTrack = new CachedVideoTrack(mp4Context.videoQuality, (float) videoStream.getTotalTicks() / videoStream.getTimeScale());
            mediaInfo.setVideoTrack(videoCachedTrack);

            CachedAudioTrack audioCachedTrack = new CachedAudioTrack(audioTrack);
            mediaInfo.setAudioTrack(audioCachedTrack);

            final Map<SubtitleTrack, CachedSubtitleTrack> cachedSubtitleTracks = new HashMap<SubtitleTrack, CachedSubtitleTrack>();
            // The map is filled inside the chunk loop below, one track per requested subtitle.
            mediaInfo.setSubtitleTracks(cachedSubtitleTracks);

            long init = System.currentTimeMillis();
            List<ChunkEntry> chunks = videoStream.getChunks();
            // Numbering starts from the first chunk's index; an empty chunk list throws here and
            // is wrapped by the catch.
            int fragmentIndex = chunks.get(0).getIndex();
            double duration = videoStream.getDurationSeconds();
            double average = duration / chunks.size();
            double target = videoStream.getMaxChunkDuration() * 1.0;

            if (DRMUtilities.isDetailEnabled()) {
                DRMUtilities.logDebug("MP4DownloadHelper", "Total duration: " + duration);
                DRMUtilities.logDebug("MP4DownloadHelper", "Number of chunks: " + chunks.size());
                DRMUtilities.logDebug("MP4DownloadHelper", "Average Chunk Duration: " + average);
                DRMUtilities.logDebug("MP4DownloadHelper", "Max Chunk Duration: " + videoStream.getMaxChunkDuration());
                DRMUtilities.logDebug("MP4DownloadHelper", "Target Duration: " + target);
            }

            // Rounds the longest chunk duration up, so 2.3 becomes 3. The value is only logged.
            int realTargetDuration = (int) Math.ceil(target);
            DRMUtilities.logDebug("MP4DownloadHelper", "Actual target duration: " + realTargetDuration);

            List<ChunkEntry> subList = chunks;

            long endHeader = System.currentTimeMillis();
            Integer timescale = videoStream.getTimeScale();
            // One pass over the video chunks. Every track therefore ends up with one segment per
            // video chunk, in chunk order.
            for (ListIterator<ChunkEntry> iterator = subList.listIterator(); iterator.hasNext();) {

                ChunkEntry chunk = iterator.next();

                final long chunkDuration = chunk.getDuration();
                // Dividing by 1 changes nothing, so this is the running index plus one. If the
                // first chunk index is 0, segments are numbered 1, 2, 3 and so on, regardless of
                // the indices of later chunks.
                final int fragnumber = fragmentIndex / 1 + 1;
                String targetName;
                // Chunk duration in ticks over the timescale. For example, 20,000,000 / 10,000,000
                // gives 2.0 s.
                final float segmentDuration = chunkDuration / (float) timescale;

                DRMContent.AudioTrack audioTrackB = audioTrack;

                // segment file name:
                // {file}-{audio track}%3D{audio bitrate}-{video stream}%3D{video bitrate}-{sequence number}.ts
                String streamName = manifest.getClientManifest().getVideoStream().getName();
                // With file "movie", audio track "en" at 128000, stream "video" at 1500000 and
                // fragment 1, the name is movie-en%3D128000-video%3D1500000-1.ts, where %3D is the
                // URL encoding of '='. The audio bitrate is taken from the track's first quality
                // level.
                targetName = manifest.getFileName() + //
                        "-" + audioTrackB.mName + "%3D" + audioTrack.getAudioQualityLevels().get(0).mBitRate + //
                        "-" + streamName + "%3D" + mp4Context.videoQuality.mBitRate + "-" + fragnumber + ".ts";
                // Resolved relative to the manifest, so the segment lies in the manifest's
                // directory.
                URI segmentTargetUri = manifest.getURI().resolve("./" + targetName);
                final String cacheSource = "GET: " + segmentTargetUri.toURL().toString();
                // The key combines the manifest URL with "GET: " plus the resolved segment URL.
                // The same name is reused for the audio and subtitle segments of this chunk.
                final String cacheName = CacheManager.buildKey(manifest.getURI().toURL().toString(), cacheSource, null);
                DRMUtilities.logDebug("MP4DownloadHelper", "Media segment created: target: %s sequenceNumber: %d duration: %f cacheName: %s", targetName, fragnumber, segmentDuration, cacheName);

                CachedSegment segment = new CachedSegment(videoCachedTrack);
                // Marked as not yet downloaded; every segment built here starts incomplete.
                segment.complete = false;
                segment.index = fragnumber;
                segment.duration = segmentDuration;
                segment.name = cacheName;

                // The part target is the bare file name rather than the resolved URI.
                // Mp4FragmentDownloader passes it to the native TS request.
                addSegmentChunk(segment, cacheName, targetName);

                videoCachedTrack.addSegment(segment);

                CachedSegment audioSegment = new CachedSegment(audioCachedTrack);
                audioSegment.complete = false;
                audioSegment.index = fragnumber;
                audioSegment.duration = segmentDuration;
                audioSegment.name = cacheName;
                // With no parts, nothing is scheduled for audio on its own. The TS request for the
                // video part is made together with the audio track.
                audioSegment.parts = Collections.emptyList();

                audioCachedTrack.addSegment(audioSegment);

                // Each subtitle track is created the first time it is seen and then reused, so it
                // ends up with one segment per video chunk. A null list means no subtitles.
                for (SubtitleTrack subtitleTrack : mp4Context.subtitleTracks != null ? mp4Context.subtitleTracks : Collections.<SubtitleTrack>emptyList()) {
                    CachedSubtitleTrack subtitleCachedTrack = cachedSubtitleTracks.get(subtitleTrack);
                    if (subtitleCachedTrack == null) {
                        subtitleCachedTrack = new CachedSubtitleTrack(subtitleTrack);
                        cachedSubtitleTracks.put(subtitleTrack, subtitleCachedTrack);
                    }
                    // create a segment for that track
                    CachedSegment subtitleSegment = new CachedSegment(subtitleCachedTrack);
                    subtitleSegment.complete = false;
                    subtitleSegment.index = fragnumber;
                    subtitleSegment.duration = segmentDuration;
                    subtitleSegment.name = cacheName;

                    // The text stream is looked up by the subtitle track's name. The fragment is
                    // chosen by the video chunk's start time, which aligns each subtitle segment
                    // with its video chunk.
                    StreamIndex textStream = clientManifest.getTextStreamByName(subtitleTrack.mName);

                    List<ChunkEntry> textChunks = textStream.getChunks();
                    ChunkEntry textChunk = SmoothStreamingHelper.findChunkForTimestamp(textChunks, chunk.getStartTime());
                    // The fragment URL is built from the stream's URL template using its first
                    // quality level and the matched chunk's start time and index.
                    String fragmentUrl = SmoothStreamingHelper.applyUrlTemplate(textStream.getUrl(), textStream.getQualityLevels().get(0), textChunk.getStartTime(), textChunk.getIndex());
                    addSegmentChunk(subtitleSegment, cacheName, fragmentUrl);
                    subtitleCachedTrack.addSegment(subtitleSegment);
                }

                fragmentIndex++;
            }

            DRMUtilities.logDebug("MP4DownloadHelper", "Variant playlist generated in %d millisecond(s)", System.currentTimeMillis() - init);

            return mediaInfo;
        } catch (Exception e) {
            DRMUtilities.logError("MP4DownloadHelper", "Error while preparing cached media info: " + e.getMessage(), e);
            throw new DRMAgentException("Error while preparing cached media info: " + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
        }
    }
}
