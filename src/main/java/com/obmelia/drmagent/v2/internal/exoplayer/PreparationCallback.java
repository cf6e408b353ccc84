/*
 * Wraps one preparation attempt for ExoplayerDelegate and forwards its results until cancel is
 * called. The delegate creates a new callback for each session and cancels the previous one, so
 * late results from a superseded or released attempt are dropped.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.chunk.parser.MultiTrackSource;

final class PreparationCallback implements PreparationListener {
    final ExoplayerDelegate delegate;
    private boolean cancelled;

    PreparationCallback(ExoplayerDelegate delegate) {
        this.delegate = delegate;
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override public final void onError(Exception ex) {
        if (!cancelled) {
            delegate.notifyError(ex);
        }
    }

    @Override public final void onTracksReady(String[][] trackNames, MultiTrackSource[] multiTrackSources, TrackRenderer[] renderers) {
        if (!cancelled) {
            delegate.onTracksReady(trackNames, multiTrackSources, renderers);
        }
    }
}
