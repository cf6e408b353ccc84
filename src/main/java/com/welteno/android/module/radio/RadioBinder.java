/*
 * Binder handed to bound clients so that code in this package can reach the radio service instance
 * directly.
 */
package com.welteno.android.module.radio;

import android.os.Binder;

public class RadioBinder extends Binder {

  private final RadioService service;

  public RadioBinder(RadioService service) {
    this.service = service;
  }

  RadioService getService() {
    return service;
  }
}
