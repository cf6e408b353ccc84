/*
 * Receives the outcome of an asynchronous preparation: either track names, multi-track sources and
 * renderers, or the exception that stopped it.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.chunk.parser.MultiTrackSource;

public interface PreparationListener {
    public void onTracksReady(String[][] trackNames,
                              MultiTrackSource[] multiTrackSources,
                              TrackRenderer[] renderers);

    void onError(Exception ex);
}
