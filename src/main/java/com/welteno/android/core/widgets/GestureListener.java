/*
 * Turns detected long presses and confirmed single taps into long-click and click calls on the
 * GestureHandler's anchor view.
 */
package com.welteno.android.core.widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
  final GestureHandler owner;

  GestureListener(GestureHandler owner) {
    this.owner = owner;
  }

  public void onLongPress(MotionEvent e) {
    if (owner.anchorView != null) {
      final View view = owner.anchorView.get();
      if (view != null) {
        if (view.isLongClickable()) {
          view.performLongClick();
        }
        // Returns even when the view is not long-clickable, so super runs only when no anchor view
        // is held.
        return;
      }
    }
    super.onLongPress(e);
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    if (owner.anchorView != null) {
      final View view = owner.anchorView.get();
      if (view != null) {
        // Returns false for a view that is not clickable, otherwise whatever performClick reports.
        boolean handled = view.isClickable();
        if (handled) {
          handled = view.performClick();
        }
        return handled;
      }
    }
    return super.onSingleTapConfirmed(e);
  }
}
