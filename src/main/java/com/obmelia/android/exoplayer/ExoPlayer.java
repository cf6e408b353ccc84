package com.obmelia.android.exoplayer;

/**
 * The media engine's player. Renderers are prepared and driven on the engine's own thread;
 * listener calls arrive on the looper of the thread that created the player.
 */
public interface ExoPlayer {

  int STATE_IDLE = 1;
  int STATE_PREPARING = 2;
  int STATE_BUFFERING = 3;
  int STATE_READY = 4;
  int STATE_ENDED = 5;
  long UNKNOWN_TIME = -1;

  interface Listener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    void onPlayWhenReadyCommitted();
    void onPlayerError(ExoPlaybackException error);
  }

  interface ExoPlayerComponent {
    void handleMessage(int messageType, Object message) throws ExoPlaybackException;
  }

  void addListener(Listener listener);
  void prepare(TrackRenderer... renderers);
  void setRendererEnabled(int index, boolean enabled);
  void setPlayWhenReady(boolean playWhenReady);
  boolean getPlayWhenReady();
  int getPlaybackState();
  void sendMessage(ExoPlayerComponent target, int messageType, Object message);
  void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);
  void seekTo(long positionMs);
  void stop();
  void release();
  long getCurrentPosition();
  long getDuration();
  int getBufferedPercentage();

  public static final class Factory {

  /**
   * Default minimum buffer in milliseconds.
   */
  public static final int DEFAULT_MIN_BUFFER_MS= 500;

  /**
   * Default rebuffer buffer in milliseconds.
   */
  public static final int DEFAULT_MIN_REBUFFER_MS= 5000;

  private Factory() {}

  /**
   * Obtains a new instance of ExoPlayer.
   *
   * @param rendererCount The number of renderers that will be passed when prepared.
   * @param minBufferMs A minimum duration of data that must be buffered for playback to start.
   * @param minRebufferMs A minimum duration of data that must be buffered for playback to resume
   *     after a player rebuffers.
   */
  public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
    // Values are passed through with no range checks here.
    return new ExoPlayerImpl(rendererCount, minBufferMs, minRebufferMs);
  }

  /**
   * Obtains a new instance of ExoPlayer.
   *
   * @param rendererCount The number of renderers that will be passed when prepared.
   */
  public static ExoPlayer newInstance(int rendererCount) {
    // Playback starts after 500 ms is buffered and resumes after 5000 ms following a rebuffer.
    return new ExoPlayerImpl(rendererCount, DEFAULT_MIN_BUFFER_MS, DEFAULT_MIN_REBUFFER_MS);
  }

  /**
   * @deprecated Use {@link #newInstance(int, int, int)} instead.
   */
  @Deprecated
  public static ExoPlayer newInstance(int rendererCount, int minRebufferMs) {
    // The second argument is the rebuffer duration, not the start buffer, unlike the
    // three-argument form.
    return new ExoPlayerImpl(rendererCount, DEFAULT_MIN_BUFFER_MS, minRebufferMs);
  }

}

}
