/*
 * Click handler that asks the smartphone fragment's radio player activity to toggle decoder mode.
 * An IllegalStateException or DevregException from that call is logged under the fragment's TAG
 * instead of escaping the click callback.
 */
package com.welteno.android.module.radio;

import android.view.View;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

class SmartphonePlayClickListener implements View.OnClickListener {
  private final RadioSmartphoneFragment fragment;

  SmartphonePlayClickListener(RadioSmartphoneFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    try {
      fragment.radioPlayerActivity.toggleDecoderMode();
    } catch (IllegalStateException e) {
      AppLog.e(RadioSmartphoneFragment.TAG, e.getMessage());
    } catch (DevregException error) {
      AppLog.e(RadioSmartphoneFragment.TAG, error.getMessage());
    }
  }


}
