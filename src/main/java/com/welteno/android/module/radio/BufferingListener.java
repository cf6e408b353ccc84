/*
 * Buffering-progress listener that the stream load task attaches to each media player it creates,
 * keeping a reference to that task.
 */
package com.welteno.android.module.radio;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

  private final StreamLoadTask task;

  BufferingListener(StreamLoadTask task) {
    this.task = task;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

  }
}
