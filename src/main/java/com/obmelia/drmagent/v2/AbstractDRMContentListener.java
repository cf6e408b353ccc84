/*
 * Gives every DRMContentListener callback an empty body, so a subclass overrides only the events
 * it cares about and silently ignores the rest.
 */
package com.obmelia.drmagent.v2;

import com.obmelia.drmagent.v2.subtitles.Subtitle;

/**
 * Abstract implementation of the {@link DRMContentListener} that provides no-op implementations of all the callbacks.
 *
 */
public abstract class AbstractDRMContentListener implements DRMContentListener {

    @Override
    public void bitrateSwitch(final int contentId, final int bitrateKBPS) {
    }

    @Override
    public void complete(final int contentId, final int result) {
    }

    /**
     * Error callback without any details.
     */
    public void error() {
    }

    /**
     * Overriding the no-argument error() does not replace this DRMError overload, so a subclass
     * that wants the error details has to override this one.
     */
    @Override
    public void error(final DRMError error) {
    }

    @Override
    public void segmentDownloaded(
        final int contentId, final int downloadedSize, final int bandwidth, final int segmentDownloadDurationMS) {
    }

    @Override
    public void started(final int contentId, final int audioChannelCount, final int audioBitrateKBPS) {
    }

    @Override
    public void stopped(final int contentId, final int errorId, final int playbackDurationMS) {
    }

    @Override
    public void subtitleAvailable(final Subtitle subtitle) {
    }

}
