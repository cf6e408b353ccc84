package com.welteno.android.module.radio;

class PlaybackStopRunnable implements Runnable {

  private final RadioService service;

  PlaybackStopRunnable(RadioService service) {
    this.service = service;
  }

  @Override public void run() {
    // callbackListener must be set before this runs, or it throws.
    service.callbackListener.onPlaybackStopped();
  }
}
