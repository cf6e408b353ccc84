package com.welteno.android.core.widgets;

import android.view.ScaleGestureDetector;

/**
 * Tells the handler's scale callback when a pinch starts and ends, e.g. to switch the video size.
 */
class VideoSizeListener implements ScaleGestureDetector.OnScaleGestureListener {
  final GestureHandler owner;
  private final ScaleCallback callback;

  VideoSizeListener(GestureHandler owner, ScaleCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    callback.onScaleStarted();
    return true;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    return false;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    callback.onScaleEnded();
  }
}
