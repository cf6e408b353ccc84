package com.welteno.android.core.widgets;

/**
 * Allows to listen for scale start/stop events for custom controls, e.g. {@link android.view.ScaleGestureDetector}.
 */
public interface ScaleCallback {
  /**
   * Called when a scale gesture begins. onScaleEnded follows when the gesture finishes.
   */
  void onScaleStarted();

  void onScaleEnded();
}
