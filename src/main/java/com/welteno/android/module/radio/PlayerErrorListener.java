/*
 * Forwards media player errors to the radio service, reporting 1002 for both codes when the
 * resolved stream's format is not MPEG.
 */
package com.welteno.android.module.radio;

import android.media.MediaPlayer;

import com.welteno.android.core.util.AudioFormat;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {

  private final RadioService service;

  PlayerErrorListener(RadioService service) {
    this.service = service;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // A null trackingHelper, as left by a failed stream resolution, falls through to reporting the
    // player's own what and extra codes.
    if (service.trackingHelper != null
        && service.trackingHelper.format.toString().equals(AudioFormat.MPEG.toString()) == false) {
      service.reportError(1002, 1002);
    } else {
      service.reportError(what, extra);
    }
    // Returning false tells MediaPlayer the error was not handled here.
    return false;
  }
}
