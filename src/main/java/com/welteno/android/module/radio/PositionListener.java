/*
 * Single callback reporting a new position as a long value.
 */
package com.welteno.android.module.radio;

public interface PositionListener {

  void onPositionChanged(long position);
}
