/*
 * Passes each touch event to a scale detector and a tap detector. It holds the touched view
 * weakly, so GestureListener can act on it without keeping it alive.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Handles user's gestures on views, such as scale and detecting taps.
 */
public class GestureHandler implements View.OnTouchListener {

  private final ScaleGestureDetector scaleDetector;
  private final GestureDetectorCompat gestureDetector;
  WeakReference<View> anchorView;

  public GestureHandler(Context ctx, ScaleCallback scaleCallback) {
    scaleDetector = new ScaleGestureDetector(ctx, new VideoSizeListener(this, scaleCallback));
    gestureDetector = new GestureDetectorCompat(ctx, new GestureListener(this));
  }

  public boolean onTouch(View v, MotionEvent event) {
    // Re-captures the view when none is held or the previous one has been garbage-collected.
    if (anchorView == null || anchorView.get() == null) {
      anchorView = new WeakReference<View>(v);
    }
    // Both detectors are called before the results are combined, so neither misses events, as it
    // would with a short-circuit ||.
    boolean scaleResult = scaleDetector.onTouchEvent(event);
    boolean gestureResult = gestureDetector.onTouchEvent(event);
    return scaleResult || gestureResult;
  }
}
