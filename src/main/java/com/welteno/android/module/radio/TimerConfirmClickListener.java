/*
 * Confirm-button handler for the timer popup: it passes the picker's current hour and minute to
 * the popup's listener, then dismisses the popup window.
 */
package com.welteno.android.module.radio;

import android.view.View;

class TimerConfirmClickListener implements View.OnClickListener {

  private final TimerPopup popup;

  TimerConfirmClickListener(TimerPopup popup) {
    this.popup = popup;
  }

  @Override public void onClick(View view) {
    popup.listener.onTimeSet(popup.timePicker.getCurrentHour(), popup.timePicker.getCurrentMinute());
    popup.popupWindow.dismiss();
  }
}
