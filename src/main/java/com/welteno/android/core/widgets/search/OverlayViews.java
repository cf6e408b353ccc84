/*
 * Groups the views around the search widget so they act as one dimming layer. applyBackground
 * tints each view and makes a tap on it hide the search, and showViews and hideViews toggle them
 * together.
 */
package com.welteno.android.core.widgets.search;

import android.view.View;

import java.util.ArrayList;

class OverlayViews {
  final SearchController controller;
  private ArrayList<View> views;
  private int backgroundColor;
  
  public OverlayViews(SearchController controller, int backgroundColor) {
    this.controller = controller;
    views = new ArrayList<View>();
    this.backgroundColor = backgroundColor;
  }
  
  public void applyBackground() {
    for (View view : views) {
      view.setBackgroundColor(backgroundColor);
      view.setOnClickListener(new OverlayClickListener(this));
    }
  }
  
  public void addView(View view) {
    // Null views are skipped, so a controller can pass views that its layout lacks.
    if (view != null) {
      views.add(view);
    }
  }
  
  public void showViews() {
    for (View view : views) {
      view.setVisibility(View.VISIBLE);
    }
  }
  
  public void hideViews() {
    for (View view : views) {
      // GONE rather than INVISIBLE, so hidden overlays take no layout space.
      view.setVisibility(View.GONE);
    }
  }
}
