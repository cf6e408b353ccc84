package com.welteno.android.module.radio;

/**
 * Called through PlaybackStopRunnable, on the thread that runs it.
 */
public interface PlaybackStopListener {

  void onPlaybackStopped();
}
