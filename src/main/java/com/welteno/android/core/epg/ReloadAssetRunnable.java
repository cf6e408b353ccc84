package com.welteno.android.core.epg;

import com.welteno.android.core.fragments.BasePlayerFragment;

/**
 * Posted by stopPreview. It reads currentSession when it runs, not when it is posted.
 */
class ReloadAssetRunnable implements Runnable {
  final AServiceAssetPreviewActivity activity;
  final BasePlayerFragment fragment;

  ReloadAssetRunnable(AServiceAssetPreviewActivity activity, BasePlayerFragment fragment) {
    this.activity = activity;
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.setPlaybackSession(activity.currentSession);
    fragment.play();
  }
}
