package com.welteno.ilite.starter.connsec;

/**
 * Status codes of the secure connection (CONNSEC) calls and results.
 */
public enum ConnsecStatus {
  CONNSEC_STATUS_OK(0),
  CONNSEC_STATUS_ERROR(1),
  CONNSEC_STATUS_INVALID_PARAMETER(2);

  private final int code;

  private ConnsecStatus(int code) {
    this.code = code;
  }

  public int getValue() {
    return code;
  }

  /**
   * An unknown code maps to CONNSEC_STATUS_ERROR, never to null.
   */
  public static ConnsecStatus fromCode(int code) {
    for (ConnsecStatus status : values()) {
      if (status.code == code) return status;
    }
    return CONNSEC_STATUS_ERROR;
  }
}
