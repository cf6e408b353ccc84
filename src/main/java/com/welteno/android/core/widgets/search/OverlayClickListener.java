/*
 * Hides the whole search through the overlay's controller whenever one of the overlay views is
 * tapped.
 */
package com.welteno.android.core.widgets.search;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
  final OverlayViews overlay;
  
  OverlayClickListener(OverlayViews overlay) {
    this.overlay = overlay;
  }
  
  @Override
  public void onClick(View v) {
    overlay.controller.hide();
  }
}
