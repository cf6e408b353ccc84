/*
 * Turns an HLS playlist into cached media info without downloading any media. openHandle picks the
 * variant playlist: the manifest itself if it is already a variant, otherwise the one matching the
 * requested video quality. It then creates the media info under a key made from the manifest URL
 * and fills it in a fixed order: video segments, audio renditions (or a single empty placeholder
 * track), then subtitle renditions. addSegments loads each playlist and turns it into segments.
 * createKey computes the same key as openHandle, and createCachedItem supplies the HTTP fetcher
 * that later downloads each part.
 */
package com.obmelia.drmagent.v2.internal.c.hls;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaInfo;
import com.obmelia.drmagent.v2.internal.cache.CachedAudioTrack;
import com.obmelia.drmagent.v2.internal.cache.CachedHttpPartTarget;
import com.obmelia.drmagent.v2.internal.cache.CachedSegment;
import com.obmelia.drmagent.v2.internal.cache.CachedSubtitleTrack;
import com.obmelia.drmagent.v2.internal.cache.CachedTrack;
import com.obmelia.drmagent.v2.internal.cache.CachedVideoTrack;
import com.obmelia.drmagent.v2.internal.download.AbstractDownloadSource;
import com.obmelia.drmagent.v2.internal.download.SegmentCacher;
import com.obmelia.drmagent.v2.internal.download.DownloadConfig;
import com.obmelia.drmagent.v2.internal.download.HttpDownloadFetcher;
import com.obmelia.drmagent.v2.internal.media.MediaSegment;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Specific download helper class for HLS content.
 * 
 * We do not actually download any media here. We simply build the cached
 * media info (tracks and segments) from the playlists; the segments are then
 * fetched by the {@link HttpDownloadFetcher}.
 * 
 */
public final class HlsDownloadHelper extends AbstractDownloadSource {

    /**
     * Returns an immutable empty map when no subtitle tracks were requested. Otherwise it returns
     * a mutable map that is filled only for a master playlist with renditions. Requested tracks
     * with no matching subtitle playlist are skipped, so the map can hold fewer entries than were
     * requested.
     */
    private static Map<SubtitleTrack, CachedSubtitleTrack> buildSubtitleTracks(final URL baseURL, final HlsMediaDescriptor manifest, final HlsDownloadContext context) {

        Map<SubtitleTrack, CachedSubtitleTrack> cachedSubtitleTracks;

        if (context.subtitleTracks == null) {
            cachedSubtitleTracks = Collections.emptyMap();
        } else {
            cachedSubtitleTracks = new HashMap<SubtitleTrack, CachedSubtitleTrack>();
            // A variant playlist has no renditions to search, so the map stays empty.
            if (!manifest.isVariant) {
                if (manifest.hasRenditions()) {
                    final List<SubtitleTrack> subtitleTracks = context.subtitleTracks;
                    for (final SubtitleTrack subtitleTrack : subtitleTracks) {
                        final VideoQualityLevel level = context.videoQuality;
                        final HlsMediaDescriptor subtitleManifest = manifest.findSubtitleVariant(subtitleTrack);
                        if (subtitleManifest != null) {
                            final CachedSubtitleTrack cachedSubtitleTrack = new CachedSubtitleTrack(subtitleTrack);
                            // Loads the subtitle playlist; a load failure surfaces as
                            // DRMAgentException and aborts the whole openHandle call.
                            addSegments(baseURL, subtitleManifest, cachedSubtitleTrack);
                            cachedSubtitleTracks.put(subtitleTrack, cachedSubtitleTrack);
                        }
                    }
                }
            }
        }

        return cachedSubtitleTracks;

    }

    /**
     * The playlist is loaded before its segments are read. A DRMAgentException passes through
     * unchanged, and any other failure is wrapped as UNEXPECTED_CONTENT_ERROR, so callers only
     * ever see DRMAgentException. Segments are added to the track in playlist order.
     */
    private static void addSegments(final URL baseUrl, final HlsMediaDescriptor targetVariant, final CachedTrack cachedTrack) {
        try {
            targetVariant.load();
        } catch (DRMAgentException e) {
            throw e;
        } catch (Exception e) {
            throw new DRMAgentException(e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
        }
        for (final MediaSegment mediaSegment : targetVariant.getSegments()) {
            final CachedSegment segment = new CachedSegment(cachedTrack);

            // The part target keeps this URL exactly as the playlist gives it, while the segment
            // name and cache name use the form resolved against the manifest base URL.
            final String target = mediaSegment.getSegmentUrl().toString();

            final int sequenceNumber = mediaSegment.getSegmentNumber();
            segment.name = AbstractDownloadSource.resolveUrl(baseUrl, target);

            // in case of the variant HLS playlist, segments will always be
            // single
            final CachedHttpPartTarget part = new CachedHttpPartTarget();
            part.segment = segment;
            part.target = target;
            part.cacheName = segment.name;

            // A fixed-size one-element list, so no further parts can be appended to this segment
            // later.
            segment.parts = Arrays.asList(part);
            segment.duration = mediaSegment.getTotalDuration();
            // The index comes from the playlist's own segment number, not from the loop position.
            segment.index = mediaSegment.getSegmentNumber();
            
            cachedTrack.addSegment(segment);
        }
    }

    @Override
    public final SegmentCacher createCachedItem(DownloadConfig context) {
        // The fetcher needs no context, since each part carries its own target.
        return new HttpDownloadFetcher();
    }

    @Override
    protected final String createKey(DownloadConfig context) {
        // The cast requires an HlsDownloadContext; any other config throws ClassCastException. The
        // key depends only on the manifest URL, which matches manifestKey in openHandle, so both
        // refer to the same cache entry.
        HlsDownloadContext hlsContext = (HlsDownloadContext) context;
        HlsMediaDescriptor manifest = hlsContext.manifest;
        final URL baseURL = manifest.getUrl();
        return CacheManager.keyFor(baseURL.toString());
    }

    @Override
    public final CachedMediaInfo openHandle(DownloadConfig context) {
        HlsDownloadContext hlsContext = (HlsDownloadContext) context;
        HlsMediaDescriptor manifest = hlsContext.manifest;
        final URL baseURL = manifest.getUrl();
        final String manifestKey = CacheManager.keyFor(baseURL.toString());

        final HlsMediaDescriptor targetVariant;
        if (manifest.isVariant) {
            targetVariant = manifest;
        } else {
            // Selects by the requested video quality; this returns null when no variant matches,
            // which is handled below.
            targetVariant = manifest.findVariant(hlsContext.videoQuality);
        }

        // The check runs before createMediaInfo, so a missing variant leaves no cache entry
        // behind.
        if (targetVariant == null) {
            throw new DRMAgentException("Variant playlist to prepare for offline download is not found", DRMError.INVALID_PARAMETER);
        }

        // create media info only once we have checked the variant playlist is
        // found
        final CachedMediaInfo mediaInfo = CacheManager.createMediaInfo(manifestKey, baseURL);
        // add video track segments first

        final CachedVideoTrack videoCachedTrack = new CachedVideoTrack(targetVariant.getVideoQualityLevel(), targetVariant.getTotalDuration());
        // The video track's duration comes from the variant's total duration, and its segments
        // come from loading that variant playlist.
        addSegments(baseURL, targetVariant, videoCachedTrack);
        mediaInfo.setVideoTrack(videoCachedTrack);

        Map<AudioTrack, CachedAudioTrack> cachedAudioTracks = new HashMap<AudioTrack, CachedAudioTrack>();
        if (!manifest.isVariant) {
            if (manifest.hasRenditions()) {
                final List<AudioTrack> audioTracks = hlsContext.audioTracks;
                for (final AudioTrack audioTrack : audioTracks) {
                    final VideoQualityLevel level = hlsContext.videoQuality;
                    // The lookup uses both the requested video quality and the audio track; a
                    // track with no matching rendition is skipped.
                    final HlsMediaDescriptor audioManifest = manifest.findAudioVariant(level, audioTrack);
                    if (audioManifest != null) {
                        // The cached track is described by the rendition's own audio track but
                        // stored under the requested track as the key.
                        final CachedAudioTrack cachedAudioTrack = new CachedAudioTrack(audioManifest.getAudioTrack());
                        addSegments(baseURL, audioManifest, cachedAudioTrack);
                        cachedAudioTracks.put(audioTrack, cachedAudioTrack);
                    }
                }
            }
        }

        // This map is empty for a variant playlist, a playlist without renditions, or when no
        // rendition matched. In each of these cases a segment-less SINGLE_AUDIO_TRACK placeholder
        // is stored, so the media info always has exactly one audio entry at minimum.
        if (cachedAudioTracks.isEmpty()) {
            cachedAudioTracks.put(DRMContent.SINGLE_AUDIO_TRACK, new CachedAudioTrack(DRMContent.SINGLE_AUDIO_TRACK));
        }

        mediaInfo.setAudioTracks(cachedAudioTracks);

        // Subtitles are built last and follow the same master-and-renditions rules as audio.
        Map<SubtitleTrack, CachedSubtitleTrack> cachedSubtitleTracks = buildSubtitleTracks(baseURL, manifest, hlsContext);
        mediaInfo.setSubtitleTracks(cachedSubtitleTracks);

        return mediaInfo;
    }
}
