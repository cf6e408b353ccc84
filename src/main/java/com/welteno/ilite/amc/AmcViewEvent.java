/*
 * Native view event codes. Each code equals its ordinal, so fromCode indexes the values array, and
 * a code outside 0 to 4 throws ArrayIndexOutOfBoundsException.
 */
package com.welteno.ilite.amc;

public enum AmcViewEvent {
  AMC_VIEW_CHANGED(0),
  AMC_VIEW_CONTAINER_CHANGED(1),
  AMC_VIEW_CONTAINER_REMOVED(2),
  AMC_VIEW_UNCHANGED(3),
  AMC_VIEW_ERROR(4)
  ;
  
  private static final AmcViewEvent[] all = AmcViewEvent.values();
  private final int code;

  private AmcViewEvent(int code) {
    this.code = code;
  }

  static AmcViewEvent fromCode(int code) {
    return all[code];
  }
}
