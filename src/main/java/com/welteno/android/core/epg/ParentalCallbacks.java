/*
 * Scale-gesture callbacks for the player surface: a scale start launches the current session
 * through preparePreview, and a scale end slides the panel out.
 */
package com.welteno.android.core.epg;

import com.welteno.android.core.widgets.ScaleCallback;

class ParentalCallbacks implements ScaleCallback {
  final AServiceAssetPreviewActivity activity;

  ParentalCallbacks(AServiceAssetPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScaleStarted() {
    activity.preparePreview(activity.currentSession);
  }

  @Override
  public void onScaleEnded() {
    activity.hideContainer(true);
  }
}
