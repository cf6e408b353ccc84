/*
 * Click listener for the player surface; a click launches the activity's current session through
 * preparePreview, which may start registration first.
 */
package com.welteno.android.core.epg;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
  final AServiceAssetPreviewActivity activity;

  PreviewClickListener(AServiceAssetPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.preparePreview(activity.currentSession);
  }
}
