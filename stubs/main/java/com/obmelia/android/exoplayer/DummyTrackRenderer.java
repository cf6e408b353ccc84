// Stand-in for the media engine's DummyTrackRenderer (a closed engine): a renderer that is always ignored.
package com.obmelia.android.exoplayer;

public final class DummyTrackRenderer extends TrackRenderer {

  @Override protected int doPrepare() { return STATE_IGNORE; }
  @Override protected void doSomeWork(long timeUs, long elapsedRealtimeUs) { }
  @Override protected boolean isEnded() { return true; }
  @Override protected boolean isReady() { return true; }
  @Override protected long getDurationUs() { return UNKNOWN_TIME_US; }
  @Override protected long getCurrentPositionUs() { return 0; }
  @Override protected long getBufferedPositionUs() { return END_OF_TRACK_US; }
  @Override protected void seekTo(long timeUs) { }
}
