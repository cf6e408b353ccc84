package com.welteno.android.core.widgets;

/**
 * Type of transformation of aspect ratio-supported views.
 */
public enum ResizeMode {
  /**
   * Keep view width and adjust its height according to its aspect ratio.
   */
  KEEP_WIDTH,

  /**
   * Keep view height and adjust its width according to its aspect ratio.
   */
  KEEP_HEIGHT
}
