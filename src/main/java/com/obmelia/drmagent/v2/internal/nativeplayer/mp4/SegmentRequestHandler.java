/*
 * Serves proxied media-segment requests for MP4 content. MP4NativeBridge generates a TS segment
 * from the helper's manifest for the requested file name, and the ContentResponse receives the
 * native data reference rather than copied bytes. In audio-filter mode, it first waits a bounded
 * time for any in-progress cached download of the same segment, and keeps thread HTTP caching on
 * during retrieval. When the manifest has text streams and a subtitle track is selected, subtitles
 * for the segment's sequence number load first; a subtitle failure is only logged.
 * DRMAgentException passes through, and other failures are wrapped with UNEXPECTED_CONTENT_ERROR.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.mp4;

import static com.obmelia.drmagent.v2.internal.DRMUtilities.logDebug;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logError;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.AbstractRequestHandler;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ContentResponse;

import java.net.URL;

/**
 * Proxy request handler for MP4
 *
 */
final class SegmentRequestHandler extends AbstractRequestHandler {
    private String logTag = "PIFFProxyRequestHandler";

    /**
     * Gives access to the MP4 helper's manifest, content, selected tracks, header infos and
     * content URL, none of which are available through the base NativePlayer reference.
     */
    final MP4NativePlayerHelper helper;

    /**
     * Constructor
     *
     * @param helper
     */
    public SegmentRequestHandler(final MP4NativePlayerHelper helper, final NativePlayer nativePlayer) {
        super(nativePlayer);
        this.helper = helper;
    }

    @Override
    protected final void handleMediaSegment(final MappedEntry entry, final ContentResponse response) {
        try {
            URL url = new URL(entry.url);

            String path = url.getPath();
            String fileName = path.substring(path.lastIndexOf("/") + 1);

            logDebug(logTag, "Retrieving segment reference for: %s (@ %d - %f)", fileName, entry.mediaSequenceNumber, entry.startsAt);

            TSSegmentInfo tsSegmentInfo;

            /*
             * Wait for an ongoing cached download of this segment, if any.
             */
            if (helper.isAudioFilterEnabled()) {
                logDebug(logTag, "In download and play mode, will check if we need to wait for an ongoing download");
                String playlistUrl = "GET: " + entry.url.toString();
                // The key combines the content URL with the request string "GET: " plus the
                // segment URL, with no third part.
                String key = CacheManager.buildKey(helper.contentUrl.toString(), playlistUrl, null);
                if (CacheManager.isDownloading(key)) {
                    // Each pass sleeps 100 ms. Post-decrementing maxWaitTime allows at most 51
                    // passes, so the wait is capped at about 5.1 s. After that, retrieval proceeds
                    // even if the download is still running.
                    int maxWaitTime = 50;
                    int sleepTime = 100;
                    final long start = System.currentTimeMillis();
                    try {
                        do {
                            Thread.sleep(sleepTime);
                        } while (CacheManager.isDownloading(key) && maxWaitTime-- > 0);
                    } catch (InterruptedException e) {
                        logError(logTag, "Interrupted while waiting for cached entry" + e.getMessage(), e);
                        // The rethrown InterruptedException is caught by the outer catch
                        // (Exception) and wrapped as a DRMAgentException.
                        throw e;
                    }

                    logDebug(logTag, "Waited %d milliseconds", (System.currentTimeMillis() - start));
                }
            }

            if (helper.isAudioFilterEnabled()) {
                DRMAgentNativeBridge.enableHTTPCachingForThread();
            }

            try {
                /*
                 * Test whether subtitle loading is required
                 */
                try {
                    SubtitleTrack subtitleTrack = helper.getSubtitleTrack();
                    if (helper.manifest.getClientManifest().hasTextStreams() && subtitleTrack != null) {
                        MP4NativeBridge.loadSubtitles(helper.manifest, helper.content, subtitleTrack, entry.mediaSequenceNumber);
                    }
                } catch (Exception e) {
                    logError(logTag, "Error while preparing subtitles: " + e.getMessage(), e);
                }

                // The flag before the last argument is true exactly when header infos are present;
                // the file name selects the segment.
                tsSegmentInfo = MP4NativeBridge.retrieveTSSegment(helper.manifest, helper.getAudioTrack(), helper.headerInfos, fileName,
                        helper.headerInfos.size() > 0 ? true : false, true);

                new StringBuilder("Segment data retrieved: ").append(tsSegmentInfo._segmentSize).append(" byte(s), reference: ")
                        .append(tsSegmentInfo._dataReference);

                // Set the response object
                response.releaseBuffer = false;
                // The response carries the native reference and size inline.
                response.dataReference = tsSegmentInfo._dataReference;
                response.length = tsSegmentInfo._segmentSize;
                response.inlineData = true;

                // avoid releasing what was used up
                tsSegmentInfo._dataReference = 0;
                tsSegmentInfo._segmentSize = 0;
            } finally {
                // Caching is disabled only when it was enabled, whereas MP4NativePlayerHelper
                // disables it unconditionally.
                if (helper.isAudioFilterEnabled()) {
                    DRMAgentNativeBridge.disableHTTPCachingForThread();
                }
            }
        } catch (DRMAgentException e) {
            // Rethrown unchanged so its own error code is kept instead of being replaced by
            // UNEXPECTED_CONTENT_ERROR.
            throw e;
        } catch (Exception e) {
            throw new DRMAgentException("Error occurred while retrieving segment: " + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
        }
    }
}
