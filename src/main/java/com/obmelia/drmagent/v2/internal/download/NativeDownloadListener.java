package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.DRMError;

/**
 * Provides notifications whenever progress happens as we download segments of media.
 */
public interface NativeDownloadListener
{

    /**
     * Invoked when the total download progress changes
     *
     * @param downloadSessionId    The associated download session ID
     * @param percentageCompletion The completion as a number between 0-100
     */
    void onDownloadProgress(int downloadSessionId, int percentageCompletion);

    /**
     * Invoked when a segment is complete
     *
     * @param downloadSessionId      The associated download session ID represented by this object
     * @param segmentCompletionIndex Index of the segment which has just been completed
     * @param progressPercentage     The current completion as a number between 0-100
     */
    void onSegmentComplete(int downloadSessionId, int segmentCompletionIndex, int progressPercentage);

    /**
     * Invoked when a segment download fails within the session
     *
     * @param downloadSessionId The associated download session ID
     * @param segmentIndex      The index of the segment which failed to be downloaded
     * @param errorCode         The number of the error which occurred
     * @param httpResponseCode  The HTTP response code (if any).
     */
    void onSegmentError(int downloadSessionId, int segmentIndex, int errorCode, int httpResponseCode);

    /**
     * Invoked when an error within a download session occurs
     *
     * @param nativeError The native error value
     */
    void onError(DRMError nativeError);

    /**
     * Invoked when the state of a specific download session changes
     *
     * @param downloadSessionId The associated download session Id
     * @param nativeState       The current native state of this event
     * @param nativeError       The native error which ultimately triggered this event (if any)
     */
    void onStateChanged(int downloadSessionId, int nativeState, int nativeError);
}
