package com.obmelia.android.exoplayer;

public final class ExoPlayer$Factory {

  /**
   * Default minimum buffer in milliseconds.
   */
  public static final int DEFAULT_MIN_BUFFER_MS= 500;

  /**
   * Default rebuffer buffer in milliseconds.
   */
  public static final int DEFAULT_MIN_REBUFFER_MS= 5000;

  private ExoPlayer$Factory() {}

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
