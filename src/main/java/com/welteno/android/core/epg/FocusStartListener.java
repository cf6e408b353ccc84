package com.welteno.android.core.epg;

import android.view.animation.Animation;

/**
 * Used when the panel slides in. It takes audio focus at the start and plays currentSession once the
 * panel is shown.
 */
class FocusStartListener implements Animation.AnimationListener {
  final AServiceAssetPreviewActivity activity;

  FocusStartListener(AServiceAssetPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    activity.requestAudioFocus();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.stopPreview();
  }
}
