/*
 * Callbacks for the player starting to play or starting to buffer.
 */
package com.welteno.android.module.radio;

public interface PlayerStateListener {
  void onPlay();
  void onBuffering();
}
