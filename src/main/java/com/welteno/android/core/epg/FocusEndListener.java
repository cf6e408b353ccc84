/*
 * Animation listener for the panel sliding out. At the start it releases audio focus and stops
 * playback through clearPreview, and at the end it calls onPreviewHidden.
 */
package com.welteno.android.core.epg;

import android.view.animation.Animation;

class FocusEndListener implements Animation.AnimationListener {
  final AServiceAssetPreviewActivity activity;

  FocusEndListener(AServiceAssetPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    activity.clearPreview();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.onPreviewHidden();
  }
}
