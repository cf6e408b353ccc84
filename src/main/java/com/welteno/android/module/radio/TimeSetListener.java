/*
 * Callback receiving an hour and a minute picked in the timer popup.
 */
package com.welteno.android.module.radio;

public interface TimeSetListener {

  void onTimeSet(int hours, int minutes);
}
