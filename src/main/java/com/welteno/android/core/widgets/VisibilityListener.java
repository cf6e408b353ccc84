package com.welteno.android.core.widgets;

/**
 * Listens for visibility state changes.
 */
public interface VisibilityListener {
  /**
   * Called when the visibility state changes.
   * @param visible             Visible or not.
   */
  void onVisibilityChanged(boolean visible);
}
