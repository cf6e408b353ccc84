// Stand-in for the media engine's MediaCodecAudioTrackRenderer (a closed engine). Plain: keeps
// volume and session settings and reports the audio session when enabled; plays no sound.
package com.obmelia.android.exoplayer;

import android.os.Handler;

import com.obmelia.android.exoplayer.audio.AudioTrack;
import com.obmelia.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

  public interface EventListener extends MediaCodecTrackRenderer.EventListener {
    void onAudioTrackInitializationError(AudioTrack.InitializationException e);
    void onAudioTrackWriteError(AudioTrack.WriteException e);
  }

  public static final int MSG_SET_VOLUME = 1;
  public static final int MSG_SET_AUX_SEND_LEVEL = 4;

  private int audioSessionId;
  private int auxEffectId;
  private float volume = 1f;
  private float auxSendLevel;

  public MediaCodecAudioTrackRenderer(SampleSource source) {
    this(source, null, true, null, null);
  }

  public MediaCodecAudioTrackRenderer(SampleSource source, DrmSessionManager drmSessionManager,
      boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener) {
    super(source, drmSessionManager, eventHandler);
  }

  public void setAudioSessionId(int audioSessionId) {
    this.audioSessionId = audioSessionId;
  }

  public void setAuxEffectId(int auxEffectId) {
    this.auxEffectId = auxEffectId;
  }

  @Override protected boolean handlesMimeType(String mimeType) {
    return mimeType != null && mimeType.startsWith("audio/");
  }

  @Override protected void onEnabled(long timeUs, boolean joining) throws ExoPlaybackException {
    super.onEnabled(timeUs, joining);
    onAudioSessionId(audioSessionId);
  }

  /** Called when the audio session of the renderer's output is known. */
  protected void onAudioSessionId(int audioSessionId) {
  }

  @Override public void handleMessage(int what, Object object) throws ExoPlaybackException {
    if (what == MSG_SET_VOLUME) {
      volume = (Float) object;
    } else if (what == MSG_SET_AUX_SEND_LEVEL) {
      auxSendLevel = (Float) object;
    }
  }
}
