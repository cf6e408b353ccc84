/*
 * Repeating job that reads stream titles and reposts itself every five seconds until the owning
 * fetcher's stopped flag is set.
 */
package com.welteno.android.module.radio;

class PollingTask implements Runnable {

  private final StreamTitleFetcher owner;

  PollingTask(StreamTitleFetcher streamTitleFetcher) {
    this.owner = streamTitleFetcher;
  }

  @Override public void run() {
    if (owner.stopped == false) {
      owner.readStreamTitles();
      owner.handler.postDelayed(this, 5000L);
    }
  }
}
