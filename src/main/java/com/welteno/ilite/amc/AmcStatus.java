/*
 * Native status codes. Each code equals its constant's ordinal, so fromCode indexes the values
 * array directly, and a code outside 0 to 5 throws ArrayIndexOutOfBoundsException.
 */
package com.welteno.ilite.amc;

public enum AmcStatus {

  AMC_STATUS_OK(0),
  AMC_STATUS_ERROR(1),
  AMC_STATUS_INVALID_PARAMETER(2),
  AMC_STATUS_NOT_SUPPORTED(3),
  AMC_STATUS_NO_DATA(4),
  AMC_STATUS_UNINITIALIZED(5);

  private static AmcStatus[] all = AmcStatus.values();

  private int code;

  private AmcStatus(int code) {
    this.code = code;
  }

  static AmcStatus fromCode(int code) {
    return all[code];
  }

  public int getCode() {
    return code;
  }

}
