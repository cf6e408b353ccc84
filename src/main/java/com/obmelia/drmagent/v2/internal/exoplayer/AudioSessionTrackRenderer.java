/*
 * Plays audio through the MediaCodec audio renderer and passes each audio session id that the base
 * class reports to the ExoplayerDelegate listener before the base class handles it.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.os.Handler;

import com.obmelia.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.chunk.ChunkSampleSource;
import com.obmelia.android.exoplayer.drm.DrmSessionManager;

/**
 * Audio renderer that can also propagate audioSessionId to the listener
 */
public final class AudioSessionTrackRenderer extends MediaCodecAudioTrackRenderer {

    private ExoplayerDelegate listener;

    /**
     * Unlike the two-argument constructor, this one also hands the DRM session manager, event
     * handler and listener to the base class.
     */
    public AudioSessionTrackRenderer(ChunkSampleSource chunkSampleSource, DrmSessionManager drmSessionManager, Handler eventHandler, ExoplayerDelegate listener) {
        super(chunkSampleSource, drmSessionManager, true, eventHandler, listener);
        this.listener = listener;
    }

    public AudioSessionTrackRenderer(ExoplayerDelegate listener, SampleSource chunkSampleSource) {
        super(chunkSampleSource);
        this.listener = listener;
    }

    @Override
    protected void onAudioSessionId(int audioSessionId) {
        listener.onAudioSessionId(audioSessionId);
        super.onAudioSessionId(audioSessionId);
    }

}
