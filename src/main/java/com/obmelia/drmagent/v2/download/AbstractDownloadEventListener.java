package com.obmelia.drmagent.v2.download;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;

/**
 * Empty implementation of {@link DownloadManager.DownloadEventListener}.
 * Subclasses override only the callbacks they are interested in.
 */
public class AbstractDownloadEventListener implements DownloadManager.DownloadEventListener {

    /**
     * Callback invoked whenever a download completes
     * @param drmContent the drm content for which the download completed
     * @param sessionId the session ID
     * @param bitrate the currently active bitrate
     */
    @Override
    public void complete(DRMContent drmContent, int sessionId, int bitrate) {

    }

    /**
     * Callback invoked whenever an error occurs during a download
     * @param drmContent the drm content for which the error occurred
     * @param error the error associated with this event
     */
    @Override
    public void error(DRMContent drmContent, DRMError error) { }

    /**
     * Callback invoked whenever a segment is downloaded
     * @param drmContent the drm content for which the segment completed downloading
     * @param sessionId the current Session ID
     * @param segmentNumber the current segment number
     * @param bitrate the segment bitrate
     * @param fileSize the file size of the downloaded segment
     */
    @Override
    public void segmentDownloaded(DRMContent drmContent, int sessionId, int segmentNumber, int bitrate, int fileSize) {

    }

    /**
     * Callback invoked whenever a download starts
     * @param drmContent the drm content for which the download started
     * @param sessionId the session ID
     * @param bitrate the new bitrate selected
     * @param segmentNumber the new active segment number
     */
    @Override
    public void started(DRMContent drmContent, int sessionId, int bitrate, int segmentNumber) {

    }

    /**
     * Callback invoked whenever a download has stopped
     * @param drmContent the drm content for which the download ceased
     * @param sessionId the session ID
     * @param bitrate the current bitrate
     * @param segmentNumber the active segment number
     */
    @Override
    public void stopped(DRMContent drmContent, int sessionId, int bitrate, int segmentNumber) {

    }


}
