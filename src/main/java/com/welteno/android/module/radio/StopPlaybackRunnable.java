/*
 * Job that stops the radio service's playback and then clears every pending callback and message
 * on the service handler, which also ends the repeating progress updates posted there.
 */
package com.welteno.android.module.radio;

class StopPlaybackRunnable implements Runnable {

  private final RadioService service;

  StopPlaybackRunnable(RadioService service) {
    this.service = service;
  }

  @Override public void run() {
    service.stopPlayback();
    service.handler.removeCallbacksAndMessages(null);
  }
}
