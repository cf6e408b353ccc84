package com.welteno.android.module.radio;

public interface PlayerEventListener {

  /**
   * Reports a playback error: what is the error code and extra a second code.
   */
  void onError(int what, int extra);

  void onPrepared();

  void onCompleted();
}
