/*
 * Popup that lets the user pick an hour and minute on a 24-hour time picker and reports them to a
 * TimeSetListener when the confirm button is pressed. The constructor inflates the layout, wires
 * the confirm button to a TimerConfirmClickListener, then wraps the content in a focusable popup
 * that closes on outside touches. showAtView preloads the picker from a duration in milliseconds
 * and anchors the popup below a view.
 */
package com.welteno.android.module.radio;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TimePicker;

public class TimerPopup {

  TimePicker timePicker;
  TimeSetListener listener;
  PopupWindow popupWindow;

  private ViewGroup contentView;
  private Context context;

  public TimerPopup(TimeSetListener listener) {
    // The listener must also be a Context, or this cast throws ClassCastException; the context is
    // needed to inflate the layout and build the background drawable.
    context = (Context) listener;
    this.listener = listener;
    initView();
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
  }

  private void initView() {
    contentView = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.radio_timer_popup, null);
    timePicker = (TimePicker) contentView.findViewById(ViewIds.radio_timepicker);
    timePicker.setIs24HourView(true);
    contentView.findViewById(ViewIds.radioTimerButton)
        .setOnClickListener(new TimerConfirmClickListener(this));
  }

  public void dismiss() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  public void showAtView(View view, long millis) {
    if (popupWindow != null) {
      // Converts the duration to whole minutes, dropping seconds: 5,400,000 ms gives 90 minutes,
      // shown as 1 hour and 30 minutes.
      int minutes = (int) millis / 1000 / 60;
      int h = minutes / 60;
      int min = minutes % 60;
      timePicker.setCurrentHour(h);
      timePicker.setCurrentMinute(min);
      popupWindow.showAsDropDown(view);
    }
  }
}
