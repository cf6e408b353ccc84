package com.obmelia.drmagent.v2.download;

import com.obmelia.drmagent.v2.DRMCacheInfo;
import com.obmelia.drmagent.v2.DRMCacheState;
import com.obmelia.drmagent.v2.DRMCacheStatus;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;

import java.net.URI;
import java.util.List;
import java.util.UUID;

/**
 * DRMAgent Download Manager.
 */
public interface DownloadManager {

    /**
     * Start a download for a given content.
     *
     * @param content the DRMContent
     * @return the new download id
     */
    UUID download(DRMContent content);

    /**
     * Cancel a download.
     *
     * @param downloadId a UUID representing a download
     * @return true if successful, false if not
     */
    boolean cancelDownload(final UUID downloadId);

    /**
     * Get a list of the DRM contents that are being downloaded.
     *
     * @return a list of DRMContent contents being downloaded
     */
    List<DRMContent> retrieveDownloadingDRMContent();

    /**
     * Get the content info for all downloaded contents
     *
     * @return details of DRM-protected packaged media in the DRM Agent's content cache
     */
    List<DRMCacheInfo> retrieveDRMCacheInfo();

    /**
     * Get the status of the current DRM cache
     *
     * @return the status of the DRM Cache
     */
    DRMCacheStatus retrieveDRMCacheStatus();

    /**
     * Cancel and remove all downloads that are not completed
     *
     * @return the number of downloads cancelled
     */
    int cancelAllPendingDownloads();

    /**
     * Check the cache state of the given content.
     *
     * @param contentUri the URI to check
     * @return the state
     */
    DRMCacheState isCached(final URI contentUri);

    /**
     * Clears all cached DRM data for the given content URI in the DRM Cache.
     *
     * @param contentUri the DRM packaged media URI (ex: http://example.com/video/stream.m3u8)
     * @return true if successful, false otherwise
     */
    boolean clearCachedData(final URI contentUri);

    /**
     * Download progress events
     */
    public interface DownloadEventListener {
        /**
         * Callback invoked whenever a download completes
         *
         * @param drmContent the drm content for which the download completed
         * @param sessionId  the session ID
         * @param bitrate    the currently active bitrate
         */
        void complete(DRMContent drmContent, int sessionId, int bitrate);

        /**
         * Callback invoked whenever an error occurs during a download
         *
         * @param drmContent the drm content for which the error occurred
         * @param error      the error associated with this event
         */
        void error(DRMContent drmContent, final DRMError error);

        /**
         * Callback invoked whenever a segment is downloaded
         *
         * @param drmContent    the drm content for which the segment completed downloading
         * @param sessionId     the current Session ID
         * @param segmentNumber the current segment number
         * @param bitrate       the segment bitrate
         * @param fileSize      the file size of the downloaded segment
         */
        void segmentDownloaded(DRMContent drmContent, int sessionId, int segmentNumber, int bitrate, int fileSize);

        /**
         * Callback invoked whenever a download starts
         *
         * @param drmContent    the drm content for which the download started
         * @param sessionId     the session ID
         * @param bitrate       the new bitrate selected
         * @param segmentNumber the new active segment number
         */
        void started(DRMContent drmContent, int sessionId, int bitrate, int segmentNumber);

        /**
         * Callback invoked whenever a download has stopped
         *
         * @param drmContent    the drm content for which the download ceased
         * @param sessionId     the session ID
         * @param bitrate       the current bitrate
         * @param segmentNumber the active segment number
         */
        void stopped(DRMContent drmContent, int sessionId, int bitrate, int segmentNumber);

    }

}
