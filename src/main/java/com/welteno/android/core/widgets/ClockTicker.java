/*
 * Writes the current time into a DigitalClock, then reposts the clock's ticker every ten seconds
 * until the clock is detached.
 */
package com.welteno.android.core.widgets;

import android.text.format.Time;

class ClockTicker implements Runnable {
  final DigitalClock clock;

  ClockTicker(DigitalClock owner) {
    clock = owner;
  }

  public void run() {
    if (clock.detached) return;
    final Time calendar = new Time();
    calendar.setToNow();
    // %k gives a space-padded 24-hour hour, for example " 9:05".
    clock.setText(calendar.format("%k:%M"));
    clock.invalidate();
    // trigger refresh in next 10 seconds
    clock.handler.postDelayed(clock.ticker, 10000);
  }
}
