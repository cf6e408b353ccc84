/*
 * Reacts to network access changes for the radio service. Losing access stops a playing stream and
 * sets the service's pendingStop flag. Regaining access clears that flag and plays the current
 * asset again if one is set.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.util.AccessListener;

class NetworkListener implements AccessListener {

  private final RadioService service;

  NetworkListener(RadioService service) {
    this.service = service;
  }

  @Override
  public void onAccessChanged(boolean activated) {
    if (activated) {
      if (service.pendingStop) {
        service.pendingStop = false;
        if (service.currentAsset != null) {
          service.play(service.currentAsset);
        }
      }
    } else {
      if (service.isPlaying()) {
        service.stopPlayback();
        service.pendingStop = true;
      }
    }
  }
}
