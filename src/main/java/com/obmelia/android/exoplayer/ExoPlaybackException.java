/*
 * Checked exception for playback engine failures, built from a message, a cause, or both, and
 * passed unchanged to Exception.
 */
package com.obmelia.android.exoplayer;

/**
 * A failure interacting with the playback engine.
 */
public class ExoPlaybackException extends Exception {

  public ExoPlaybackException(String message) {
    super(message);
  }

  public ExoPlaybackException(String message, Throwable cause) {
    super(message, cause);
  }

  public ExoPlaybackException(Throwable cause) {
    super(cause);
  }


}
