/*
 * Drives one ExoPlayer instance with three renderer slots for a DRM content item and relays its
 * events to the rest of the agent. startSession cancels any pending preparation, marks the state
 * as preparing and hands a fresh PreparationCallback to the SessionStarter. The resulting
 * onTracksReady stores the renderers and chunk sources, marks the state as prepared, applies the
 * surface and track selections, then calls prepare. Slot 0 receives the video surface and slot 1
 * the audio volume messages. Events are forwarded to the optional error, frame and subtitle
 * listeners and to the PlayerEventListeners, which hear about state only when it changes.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.obmelia.android.exoplayer.DummyTrackRenderer;
import com.obmelia.android.exoplayer.ExoPlaybackException;
import com.obmelia.android.exoplayer.ExoPlayer;
import com.obmelia.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.obmelia.android.exoplayer.MediaCodecTrackRenderer;
import com.obmelia.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.audio.AudioTrack;
import com.obmelia.android.exoplayer.chunk.ChunkSampleSource;
import com.obmelia.android.exoplayer.chunk.MultiTrackChunkSource;
import com.obmelia.android.exoplayer.chunk.parser.MultiTrackSource;
import com.obmelia.android.exoplayer.drm.StreamingDrmSessionManager;
import com.obmelia.android.exoplayer.text.TextRenderer;
import com.obmelia.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.obmelia.android.exoplayer.util.PlayerControl;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.subtitles.Interval;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoplayerDelegate implements ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener,
        MediaCodecVideoTrackRenderer.EventListener, ChunkSampleSource.EventListener,
        StreamingDrmSessionManager.EventListener, TextRenderer, DefaultBandwidthMeter.EventListener, com.obmelia.drmagent.v2.internal.exoplayer.subtitle.SubtitleListener {

    /**
     * Fixed slot count; trackSelections, the arrays passed to onTracksReady and exoPlayer's
     * prepare all share these slot indices.
     */
    private static final int RENDERER_COUNT = 3;

    /**
     * Internal preparation states kept in playerState; getPlaybackState returns STATE_PREPARING
     * mixed with values taken from exoPlayer.
     */
    private static final int STATE_IDLE = 1;

    private static final int STATE_PREPARING = 2;

    private static final int STATE_PREPARED = 3;

    private final ExoPlayer exoPlayer;

    private final PlayerControl playerControl;

    private final Handler handler;

    private final SessionStarter sessionStarter;

    private TrackRenderer[] renderers;

    private TrackRenderer primaryRenderer;

    private String[][] trackNames;

    /**
     * Multi-track source per slot; a null entry means that slot's renderer is enabled or disabled
     * directly, with no track-switch message.
     */
    private MultiTrackSource[] chunkSources;

    private Surface surface;

    /**
     * Iteration works on a snapshot, so adding a listener during a callback does not disturb the
     * loop that is delivering it.
     */
    private final CopyOnWriteArrayList<PlayerEventListener> listeners;

    private PlayerThread handlerThread;


    private ErrorListener errorListener;

    private SubtitleListener subtitleListener;

    private FrameListener frameListener;

    /**
     * Callback of the preparation in flight, or null once it has reported or none is pending;
     * cancelling it makes its late results be ignored.
     */
    private PreparationCallback preparationCallback;

    /**
     * Together with lastReportedState, holds the last pair passed to listeners; notifyStateChanged
     * compares against it to suppress repeated reports.
     */
    private boolean playWhenReady;

    private int lastReportedState;

    private int playerState;

    /**
     * Selected track per slot; -1 keeps that slot's renderer disabled.
     */
    private int[] trackSelections;

    private int audioSessionId;

    private int auxEffectId;


    private DRMContentImpl drmContent;


    public ExoplayerDelegate(DRMContentImpl content, Looper mainLooper, SessionStarter starter, int minBuffering, int maxFrames,
                             PlayerThread thread) {
        drmContent = content;
        sessionStarter = starter;
        handlerThread = thread;

        exoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT, minBuffering, maxFrames);
        exoPlayer.addListener(this);

        playerControl = new PlayerControl(exoPlayer);
        handler = new Handler(mainLooper);

        listeners = new CopyOnWriteArrayList<>();


        lastReportedState = STATE_IDLE;
        playerState = STATE_IDLE;

        trackSelections = new int[RENDERER_COUNT];
        // Slot 2 starts with no selection, so its renderer stays disabled until selectTrack picks
        // a track; slots 0 and 1 default to track 0.
        trackSelections[2] = -1;
    }


    /**
     * Applies trackSelections[trackIndex] to the player, and does nothing until prepared, because
     * renderers and chunkSources are only set in onTracksReady.
     */
    private void updateRendererEnabled(int trackIndex, boolean enabled) {
        if (playerState != STATE_PREPARED) {
            return;
        }

        int trackSelection = trackSelections[trackIndex];
        if (trackSelection == -1) {
            exoPlayer.setRendererEnabled(trackIndex, false);
        } else if (chunkSources[trackIndex] == null) {
            exoPlayer.setRendererEnabled(trackIndex, enabled);
        } else {
            // For a chunk source, playback is paused and the renderer disabled while
            // MSG_SELECT_TRACK is sent, then the renderer and the previous playWhenReady are
            // restored, so the renderer is enabled again only after the source has received the
            // new track.
            boolean playWhenReady = exoPlayer.getPlayWhenReady();
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.setRendererEnabled(trackIndex, false);
            exoPlayer.sendMessage(chunkSources[trackIndex], MultiTrackChunkSource.MSG_SELECT_TRACK, trackSelection);
            exoPlayer.setRendererEnabled(trackIndex, enabled);
            exoPlayer.setPlayWhenReady(playWhenReady);
        }
    }


    /**
     * Passes the current surface to the slot 0 renderer. The blocking form waits until the player
     * has handled the message, which blockingClearSurface relies on so the old surface is no
     * longer in use when it returns.
     */
    private void sendSurfaceToRenderer(boolean blocking) {
        if (playerState != STATE_PREPARED) {
            return;
        }

        if (blocking) {
            exoPlayer.blockingSendMessage(primaryRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        } else {
            exoPlayer.sendMessage(primaryRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }

        // The video renderer is enabled only with a valid surface; a null or invalid surface
        // disables it even when a track is selected.
        updateRendererEnabled(0, surface == null || !surface.isValid() ? false : true);
    }

    /**
     * Reports only changes: if listeners were last told (true, 3) and the player still gives
     * (true, 3), nothing is sent.
     */
    private void notifyStateChanged() {
        boolean newPlayWhenReady = exoPlayer.getPlayWhenReady();
        int newState = getPlaybackState();

        DRMUtilities.logDebug("ExoplayerDelegate", "States: lastReported: %d playbackState: %d",
                lastReportedState, newState);

        if (playWhenReady != newPlayWhenReady || lastReportedState != newState) {
            for (PlayerEventListener listener : listeners) {
                listener.onPlaybackStateChanged(newPlayWhenReady, newState);
            }

            playWhenReady = newPlayWhenReady;
            lastReportedState = newState;
        }
    }

    /**
     * Clears the pending callback first, since this attempt has finished, then tells the error
     * listener and every PlayerEventListener before returning to idle.
     */
    void notifyError(Exception e) {
        preparationCallback = null;

        if (errorListener != null) {
            errorListener.onError(e);
        }

        for (PlayerEventListener listener : listeners) {
            listener.onPlayerError(e);
        }
        playerState = STATE_IDLE;
        notifyStateChanged();
    }

    void onTracksReady(String[][] trackNames,
                       MultiTrackSource[] multiTrackSources,
                       TrackRenderer[] renderers) {
        // Preparation has now reported, so startSession and release have nothing left to cancel.
        this.preparationCallback = null;
        // Missing arrays are replaced; renderers itself must be non-null with RENDERER_COUNT
        // entries and is changed in place.
        if (trackNames == null) {
            trackNames = new String[RENDERER_COUNT][];
        }

        if (multiTrackSources == null) {
            multiTrackSources = new MultiTrackChunkSource[RENDERER_COUNT];
        }

        // Every slot ends up with a renderer; a real renderer without names gets an array sized to
        // its source's track count, or 1 when it has no source, so a source with 4 tracks gives 4
        // null names.
        for (int i = 0; i < RENDERER_COUNT; i++) {
            if (renderers[i] == null) {
                // Convert a missing renderer to a dummy renderer.
                renderers[i] = new DummyTrackRenderer();
            } else if (trackNames[i] == null) {
                // We have a renderer but no corresponding names.
                trackNames[i] = new String[multiTrackSources[i] == null ? 1 : multiTrackSources[i].getTrackCount()];
            }
        }

        this.renderers = renderers;
        primaryRenderer = renderers[0];
        this.trackNames = trackNames;
        this.chunkSources = multiTrackSources;
        // playerState must be PREPARED before the next three calls, which otherwise return without
        // doing anything.
        playerState = STATE_PREPARED;
        notifyStateChanged();

        // The surface and track selections are applied to all slots before prepare, so the
        // renderers start in the right enabled state.
        sendSurfaceToRenderer(false);
        updateRendererEnabled(1, true);
        updateRendererEnabled(2, true);

        exoPlayer.prepare(renderers);
    }

    public void release() {
        // Cancelling the pending preparation makes its late result be ignored after the player is
        // released.
        if (this.preparationCallback != null) {
            this.preparationCallback.cancel();
            this.preparationCallback = null;
        }

        this.playerState = STATE_IDLE;
        this.surface = null;
        this.exoPlayer.release();

        // quitSafely is used only from JELLY_BEAN_MR2 on; older versions fall back to quit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }

        handlerThread = null;
    }

    public int getAudioSessionId() {
        return this.audioSessionId;
    }

    public int getAuxEffectId() {
        return this.auxEffectId;
    }

    // Reports the preparing state while renderers are being built or the prepared player is still idle.
    public int getPlaybackState() {
        if (playerState == STATE_PREPARING) {
            return STATE_PREPARING;
        }

        int state = exoPlayer.getPlaybackState();
        // For example, when prepared but exoPlayer still reports 1 (idle), this returns 2, so
        // listeners see no idle state between preparation and player start.
        if (playerState == STATE_PREPARED && state == STATE_IDLE) {
            state = STATE_PREPARING;
        }

        return state;
    }

    @Override public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        if (errorListener != null) {
            errorListener.onAudioInitError(e);
        }
    }

    @Override public void onAudioTrackWriteError(AudioTrack.WriteException cause) {
        if (errorListener != null) {
            errorListener.onAudioWriteError(cause);
        }
    }

    @Override public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        if (frameListener != null) {
        }
    }

    @Override public void onConsumptionError(int sourceId, IOException e) {
        if (errorListener != null) {
            errorListener.onConsumptionError(e);
        }
    }

    @Override public void onCryptoError(MediaCodec.CryptoException cause) {
        if (errorListener != null) {
            errorListener.onCryptoError(cause);
        }
    }

    @Override public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException cause) {
        if (errorListener != null) {
            errorListener.onDecoderError(cause);
        }
    }

    @Override public void onDownstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs, long bytes) {
    }

    @Override public void onDownstreamFormatChanged(int sourceId, String formatId, int trigger, int mediaTimeMs) {
        if (frameListener != null) {
            if (sourceId == 0) {
            } else if (sourceId == 1) {
            }
        }
    }

    @Override public void onDrawnToSurface(Surface surface) {
        if (frameListener != null) {
            frameListener.onFirstFrame();
        }
    }

    @Override public void onDrmSessionManagerError(Exception e) {
        if (errorListener != null) {
            errorListener.onDrmError(e);
        }
    }

    @Override public void onDroppedFrames(int count, long elapsedMs) {
        if (frameListener != null) {
            frameListener.onFramesDropped(count);
        }
    }

    @Override public void onLoadCanceled(int sourceId, long bytesLoaded) {
    }

    @Override public void onLoadCompleted(int sourceId, long bytesLoaded) {
        if (frameListener != null) {
        }
    }

    @Override public void onLoadStarted(int sourceId, String formatId, int trigger, boolean isInitialization,
                                        int mediaStartTimeMs, int mediaEndTimeMs, long length) {
        if (frameListener != null) {
        }
    }

    @Override public void onPlayWhenReadyCommitted() {
    }

    /**
     * Marks the delegate idle, so sendSurfaceToRenderer and updateRendererEnabled stop acting;
     * listeners are called directly rather than through notifyStateChanged.
     */
    @Override public void onPlayerError(ExoPlaybackException error) {
        playerState = STATE_IDLE;

        for (PlayerEventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    @Override public void onPlayerStateChanged(boolean playWhenReady, int state) {
        notifyStateChanged();
    }

    /**
     * A null text is reported as Subtitle.NO_SUBTITLE, which clears the subtitle; any other text
     * is sent with Interval.NO_INTERVAL.
     */
    @Override public void onText(String text) {
        if (subtitleListener != null) {
            if (text != null) {
                subtitleListener.onSubtitle(new Subtitle(Interval.NO_INTERVAL, text));
            } else {
                subtitleListener.onSubtitle(Subtitle.NO_SUBTITLE);
            }
        }
    }

    @Override public void onUpstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs, long totalBytes) {
    }

    @Override public void onUpstreamError(int sourceId, IOException e) {
        if (errorListener != null) {
            errorListener.onIoError(e);
        }
    }

    @Override public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        for (PlayerEventListener listener : listeners) {
            listener.onVideoSizeChanged(width, height);
        }
    }


    /**
     * Returns only after the video renderer has been given a null surface, and then disables it;
     * before preparation only the field is cleared.
     */
    public void blockingClearSurface() {
        surface = null;
        sendSurfaceToRenderer(true);
    }

    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return exoPlayer.getDuration();
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean getPlayWhenReady() {
        return exoPlayer.getPlayWhenReady();
    }

    public void seekTo(int timeMillis) {
        exoPlayer.seekTo(timeMillis);
    }

    public void setAuxEffectId(int auxEffectId) {
        this.auxEffectId = auxEffectId;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    /**
     * Before preparation the surface is only stored, and onTracksReady applies it later.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        sendSurfaceToRenderer(false);
    }

    /**
     * @param index         index of chunk source
     * @param trackSelector track selector
     */
    public void selectTrack(int index, int trackSelector) {
        // Acts only on a change; slot 0 goes through sendSurfaceToRenderer, so the video renderer
        // stays disabled without a valid surface.
        if (trackSelections[index] != trackSelector) {
            trackSelections[index] = trackSelector;
            if (index == 0) sendSurfaceToRenderer(false);
            else updateRendererEnabled(index, true);

        }
    }

    public void clearTrackSelection(int index, int trackSelector) {
        // Clears only the current selector: with trackSelections[1] = 2, clearTrackSelection(1, 3)
        // does nothing, while clearTrackSelection(1, 2) sets -1 and disables the renderer.
        if (trackSelections[index] == trackSelector) {
            trackSelections[index] = -1;

            if (index == 0) sendSurfaceToRenderer(false);
            else updateRendererEnabled(index, true);
        }
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public void onAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public void setVolume(float volume) {
        // renderers is set only by onTracksReady, so both volume calls require a completed
        // preparation.
        exoPlayer.sendMessage(renderers[1], MediaCodecAudioTrackRenderer.MSG_SET_AUX_SEND_LEVEL, volume);
    }

    public void setAudioVolume(float volume) {
        exoPlayer.sendMessage(renderers[1], MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, volume);
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void addListener(PlayerEventListener listener) {
        listeners.add(listener);
    }

    public void setSubtitleListener(SubtitleListener listener) {
        this.subtitleListener = listener;
    }

    @Override public void onSubtitle(Subtitle subtitle) {
        if (subtitleListener != null) {
            subtitleListener.onSubtitle(subtitle);
        }
    }

    public void startSession() {
        // Stops a prepared player and cancels the preparation in flight before starting a new one,
        // so only the newest PreparationCallback can deliver results.
        if (playerState == STATE_PREPARED) {
            exoPlayer.stop();
        }

        if (preparationCallback != null) {
            preparationCallback.cancel();
        }

        // Listeners see the preparing state before the starter runs, and the starter may report
        // from another thread.
        playerState = STATE_PREPARING;
        notifyStateChanged();
        preparationCallback = new PreparationCallback(this);
        sessionStarter.startPreparation(this, preparationCallback);
    }

    public void stop() {
        this.exoPlayer.stop();
    }

    public int getBufferedPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

}
