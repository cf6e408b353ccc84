/*
 * Click listener for the subclass's click view; each click slides the preview panel out with
 * animation.
 */
package com.welteno.android.core.epg;

import android.view.View;

class PinClickListener implements View.OnClickListener {
  final AServiceAssetPreviewActivity activity;

  PinClickListener(AServiceAssetPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.hideContainer(true);
  }
}
