package com.welteno.android.module.radio;

public interface PlayerEventListener {

  /**
   * Reports progress as track out of ofTotal.
   */
  void onProgress(int track, int ofTotal);

  void onPrepared();

  void onCompleted();
}
