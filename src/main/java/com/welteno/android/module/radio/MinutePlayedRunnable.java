package com.welteno.android.module.radio;

class MinutePlayedRunnable implements Runnable {

  private final RadioService service;

  MinutePlayedRunnable(RadioService service) {
    this.service = service;
  }

  @Override public void run() {
    // minutePlayedListener must be set before this runs, or it throws.
    service.minutePlayedListener.onMinutePlayed();
  }
}
