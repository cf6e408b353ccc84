/*
 * Fetches a single cached MP4 part through the native bridge, with HTTP caching enabled on the
 * calling thread only while that fetch runs. Parts of subtitle tracks are requested as fragments
 * by their URL, and all other parts as TS segments. TS requests use the first audio track captured
 * from the Mp4DownloadContext at construction, so each instance serves the parts of one download
 * context.
 */
package com.obmelia.drmagent.v2.internal.c.mp4;

import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.cache.CachedPartTarget;
import com.obmelia.drmagent.v2.internal.cache.CachedSubtitleTrack;
import com.obmelia.drmagent.v2.internal.download.SegmentCacher;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4Manifest;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4NativeBridge;
import com.obmelia.drmagent.v2.qos.QOSInfo.MediaFragment;

import java.io.IOException;
import java.util.Collections;

public final class Mp4FragmentDownloader implements SegmentCacher {
    private final Mp4DownloadContext context;
    MP4Manifest manifest;
    private com.obmelia.drmagent.v2.DRMContent.AudioTrack audioTrack;

    public Mp4FragmentDownloader(final Mp4DownloadContext context) {
        this.context = context;
        this.manifest = context.manifest;
        // This is the raw first requested track, without the placeholder substitution that
        // Mp4DownloadHelper.openHandle performs.
        this.audioTrack = context.audioTracks.get(0);
    }

    @Override
    public final void cacheSegment(final CachedPartTarget cachedItem, final MediaFragment monitor) throws IOException {
        // The finally block disables caching again even when the native call throws, so the thread
        // is never left with caching on.
        DRMAgentNativeBridge.enableHTTPCachingForThread();
        try {
            // subtitle parts are fetched as fragments, all others as TS segments
            if (cachedItem.segment.track instanceof CachedSubtitleTrack) {
                MP4NativeBridge.retrieveFragment(manifest, cachedItem.target, false);
            } else {
                MP4NativeBridge.retrieveTSSegment(manifest, audioTrack, Collections.emptyList(), cachedItem.target, false, false);
            }
        } finally {

            DRMAgentNativeBridge.disableHTTPCachingForThread();
        }
    }
}
