/*
 * Deferred call to launchPreview, posted on the main handler by preparePreview or by
 * PlayerReadyCallback; alreadyPlaying is true when the player was playing an equal session.
 */
package com.welteno.android.core.epg;

import com.welteno.android.core.playback.session.PlaybackSession;

class LaunchAssetRunnable implements Runnable {
  final AServiceAssetPreviewActivity activity;
  final PlaybackSession session;
  final boolean alreadyPlaying;

  LaunchAssetRunnable(AServiceAssetPreviewActivity activity,
      PlaybackSession session, boolean alreadyPlaying) {
    this.activity = activity;
    this.session = session;
    this.alreadyPlaying = alreadyPlaying;
  }

  @Override
  public void run() {
    activity.launchPreview(session, alreadyPlaying);
  }
}
