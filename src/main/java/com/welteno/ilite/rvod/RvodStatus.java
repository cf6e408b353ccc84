package com.welteno.ilite.rvod;

/**
 * Status codes of the remote VOD (RVOD) session calls; the order is part of the user-visible error code.
 */
public enum RvodStatus {
  RVOD_STATUS_OK(0),
  RVOD_STATUS_ERROR(1),
  RVOD_STATUS_INVALID_PARAMETER(2),
  RVOD_STATUS_INVALID_STATE(3);

  private final int code;

  private RvodStatus(int code) {
    this.code = code;
  }

  public int getValue() {
    return code;
  }

  /**
   * An unknown code maps to RVOD_STATUS_ERROR, never to null.
   */
  public static RvodStatus fromCode(int code) {
    for (RvodStatus status : values()) {
      if (status.code == code) return status;
    }
    return RVOD_STATUS_ERROR;
  }
}
