/*
 * Repeating job that passes the service's remaining sleep time to its sleep timer and reposts
 * itself on the service handler every 450 milliseconds.
 */
package com.welteno.android.module.radio;

class ProgressUpdateRunnable implements Runnable {

  private final RadioService service;

  ProgressUpdateRunnable(RadioService service) {
    this.service = service;
  }

  @Override public void run() {
    service.sleepTimer.onPositionChanged(service.getRemainingSleepMillis());
    service.handler.postDelayed(this, 450L);
  }
}
