// Stand-in for the media engine's audio.AudioTrack (a closed engine): only the exceptions that the player reports.
package com.obmelia.android.exoplayer.audio;

public final class AudioTrack {

  private AudioTrack() {
  }

  public static final class InitializationException extends Exception {
    public InitializationException(String message) {
      super(message);
    }
  }

  public static final class WriteException extends Exception {
    public WriteException(String message) {
      super(message);
    }
  }
}
