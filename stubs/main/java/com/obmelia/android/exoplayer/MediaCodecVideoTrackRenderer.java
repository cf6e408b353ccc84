// Stand-in for the media engine's MediaCodecVideoTrackRenderer (a closed engine). Plain: reports
// the video size of each format and the first frame drawn to the surface; renders nothing.
package com.obmelia.android.exoplayer;

import android.os.Handler;
import android.view.Surface;

import com.obmelia.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

  public interface EventListener extends MediaCodecTrackRenderer.EventListener {
    void onDroppedFrames(int count, long elapsed);
    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    void onDrawnToSurface(Surface surface);
  }

  public static final int MSG_SET_SURFACE = 1;

  private final EventListener eventListener;
  private Surface surface;
  private boolean drawn;

  public MediaCodecVideoTrackRenderer(SampleSource source, int videoScalingMode, long allowedJoiningTimeMs,
      Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
    this(source, null, true, videoScalingMode, allowedJoiningTimeMs, null, eventHandler, eventListener,
        maxDroppedFrameCountToNotify);
  }

  public MediaCodecVideoTrackRenderer(SampleSource source, DrmSessionManager drmSessionManager,
      boolean playClearSamplesWithoutKeys, int videoScalingMode, long allowedJoiningTimeMs,
      Object frameReleaseTimeHelper, Handler eventHandler, EventListener eventListener,
      int maxDroppedFrameCountToNotify) {
    super(source, drmSessionManager, eventHandler);
    this.eventListener = eventListener;
  }

  @Override protected boolean handlesMimeType(String mimeType) {
    return mimeType != null && mimeType.startsWith("video/");
  }

  @Override public void handleMessage(int what, Object object) throws ExoPlaybackException {
    if (what == MSG_SET_SURFACE) {
      surface = (Surface) object;
      drawn = false;
    }
  }

  @Override protected void onOutputFormatChanged(final MediaFormat format) {
    if (eventHandler == null || eventListener == null) {
      return;
    }
    final int width = format.width != MediaFormat.NO_VALUE ? format.width : format.getMaxVideoWidth();
    final int height = format.height != MediaFormat.NO_VALUE ? format.height : format.getMaxVideoHeight();
    eventHandler.post(new Runnable() {
      @Override public void run() {
        eventListener.onVideoSizeChanged(width, height, 1f);
      }
    });
  }

  @Override protected void onSampleConsumed(long sampleTimeUs) {
    if (!drawn && surface != null && eventHandler != null && eventListener != null) {
      drawn = true;
      final Surface drawnSurface = surface;
      eventHandler.post(new Runnable() {
        @Override public void run() {
          eventListener.onDrawnToSurface(drawnSurface);
        }
      });
    }
  }
}
