package com.welteno.android.module.radio;

/**
 * Called through MinutePlayedRunnable, on the thread that runs it.
 */
public interface MinutePlayedListener {

  void onMinutePlayed();
}
