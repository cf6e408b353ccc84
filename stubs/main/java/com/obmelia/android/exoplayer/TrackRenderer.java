// Stand-in for the media engine's TrackRenderer (a closed engine; plain: the states and the calls the player makes).
package com.obmelia.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

  public static final int STATE_IGNORE = -1;
  public static final int STATE_UNPREPARED = 0;
  public static final int STATE_PREPARED = 1;
  public static final int STATE_ENABLED = 2;
  public static final int STATE_STARTED = 3;
  public static final long UNKNOWN_TIME_US = -1;
  public static final long END_OF_TRACK_US = -3;

  private int state;

  protected final int getState() {
    return state;
  }

  final int prepare() throws ExoPlaybackException {
    state = doPrepare();
    return state;
  }

  final void enable(long timeUs, boolean joining) throws ExoPlaybackException {
    state = STATE_ENABLED;
    onEnabled(timeUs, joining);
  }

  final void start() throws ExoPlaybackException {
    state = STATE_STARTED;
  }

  final void stop() throws ExoPlaybackException {
    state = STATE_ENABLED;
  }

  final void disable() throws ExoPlaybackException {
    state = STATE_PREPARED;
    onDisabled();
  }

  final void release() throws ExoPlaybackException {
    state = STATE_UNPREPARED;
    onReleased();
  }

  protected abstract int doPrepare() throws ExoPlaybackException;

  protected void onEnabled(long timeUs, boolean joining) throws ExoPlaybackException {
  }

  protected void onDisabled() throws ExoPlaybackException {
  }

  protected void onReleased() throws ExoPlaybackException {
  }

  protected abstract void doSomeWork(long timeUs, long elapsedRealtimeUs) throws ExoPlaybackException;

  protected abstract boolean isEnded();

  protected abstract boolean isReady();

  protected abstract long getDurationUs();

  protected abstract long getCurrentPositionUs();

  protected abstract long getBufferedPositionUs();

  protected abstract void seekTo(long timeUs) throws ExoPlaybackException;

  @Override
  public void handleMessage(int what, Object object) throws ExoPlaybackException {
  }
}
