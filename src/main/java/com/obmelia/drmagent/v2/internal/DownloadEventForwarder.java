/*
 * Receives native download callbacks for one DRMContentImpl and passes each one on to that
 * content's contentListener and downloadEventListener. Every callback posts a Runnable to the
 * content's mainHandler, so the listeners run on that handler's thread and not on the native
 * caller's. Each listener field is read when the Runnable runs, and a null listener is skipped.
 * Both calls share one try block: an exception from contentListener is logged at debug level and
 * also skips downloadEventListener for that event.
 */
package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.DRMContentState;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.download.NativeDownloadListener;
import com.obmelia.drmagent.v2.internal.qosevents.ErrorEvent;
import com.obmelia.drmagent.v2.qos.QOSInfo;

final class DownloadEventForwarder implements NativeDownloadListener {
    final DRMContentImpl outer;

    DownloadEventForwarder(DRMContentImpl outer) {
        this.outer = outer;
    }

    /**
     * Forwarded to both listeners' complete callbacks, with sessionId and segment as the two
     * integer arguments.
     */
    @Override
    public final void onDownloadProgress(final int sessionId, final int segment) {
        // This state change happens on the native caller's thread before posting, so any state
        // check made after this callback returns already sees CLOSED.
        if (outer.state == DRMContentState.DOWNLOADING) {
            outer.state = DRMContentState.CLOSED;
        }

        outer.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (outer.contentListener != null) {
                        outer.contentListener.complete(sessionId, segment);
                    }

                    if (outer.downloadEventListener != null) {
                        outer.downloadEventListener.complete(outer, sessionId, segment);
                    }
                } catch (final Exception e) {
                    DRMUtilities.logDebug("DRMContent", "Error while propagating event: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Forwarded as started, with the integers passed in the order sessionId, segment, bitrate.
     */
    @Override
    public final void onSegmentComplete(final int sessionId, final int segment, final int bitrate) {
        outer.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (outer.contentListener != null) {
                        outer.contentListener.started(sessionId, segment, bitrate);
                    }

                    if (outer.downloadEventListener != null) {
                        outer.downloadEventListener.started(outer, sessionId, segment, bitrate);
                    }
                } catch (final Exception e) {
                    DRMUtilities.logDebug("DRMContent", "Error while propagating event: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Forwarded as segmentDownloaded, with the four integers passed in the order received.
     */
    @Override
    public final void onSegmentError(final int sessionId, final int station, final int segment, final int error) {
        outer.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (outer.contentListener != null) {
                        outer.contentListener.segmentDownloaded(sessionId, station, segment, error);
                    }
                    if (outer.downloadEventListener != null) {
                        outer.downloadEventListener.segmentDownloaded(outer, sessionId, station, segment, error);
                    }
                } catch (final Exception e) {
                    DRMUtilities.logDebug("DRMContent", "Error while propagating event: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The QoS error event is recorded synchronously, so its playback position and timestamp are
     * taken when the native callback arrives and not when the listeners later run.
     */
    @Override
    public final void onError(final DRMError error) {
        int position;
        position = outer.currentPlaybackPosition();
        ErrorEvent errorEvent;
        errorEvent = new ErrorEvent(outer.getSessionID(), outer.contentUri, new QOSInfo.Error(error, position, System.currentTimeMillis()));
        DRMUtilities.qosManager.recordEvent(errorEvent);

        outer.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (outer.contentListener != null) {
                        outer.contentListener.error(error);
                    }

                    if (outer.downloadEventListener != null) {
                        outer.downloadEventListener.error(outer, error);
                    }
                } catch (final Exception e) {
                    DRMUtilities.logDebug("DRMContent", "Error while propagating event: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Applies the same DOWNLOADING-to-CLOSED change as onDownloadProgress, then forwards
     * prevState, newState and sessionId, in that order, to stopped.
     */
    @Override
    public final void onStateChanged(final int prevState, final int newState, final int sessionId) {
        if (outer.state == DRMContentState.DOWNLOADING) {
            outer.state = DRMContentState.CLOSED;
        }

        outer.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (outer.contentListener != null) {
                        outer.contentListener.stopped(prevState, newState, sessionId);
                    }

                    if (outer.downloadEventListener != null) {
                        outer.downloadEventListener.stopped(outer, prevState, newState, sessionId);
                    }
                } catch (final Exception e) {
                    DRMUtilities.logDebug("DRMContent", "Error while propagating event: " + e.getMessage());
                }
            }
        });
    }

}
