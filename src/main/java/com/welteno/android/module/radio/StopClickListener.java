/*
 * Click handler that asks the player fragment's listener to toggle playback. An
 * IllegalStateException or DevregException from that call is logged under the fragment's log tag
 * instead of escaping the click callback.
 */
package com.welteno.android.module.radio;

import android.view.View;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

class StopClickListener implements View.OnClickListener {
  private final RadioPlayerFragment fragment;

  StopClickListener(RadioPlayerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    try {
      fragment.listener.togglePlayback();
    } catch (IllegalStateException e) {
      AppLog.e(RadioPlayerFragment.logTag, e.getMessage());
    } catch (DevregException error) {
      AppLog.e(RadioPlayerFragment.logTag, error.getMessage());
    }
  }
}
