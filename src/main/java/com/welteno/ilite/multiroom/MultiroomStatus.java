package com.welteno.ilite.multiroom;

/**
 * Status codes of the multiroom manager (MRMANAGER) calls and results.
 */
public enum MultiroomStatus {
  MRMANAGER_STATUS_OK(0),
  MRMANAGER_STATUS_ERROR(1),
  MRMANAGER_STATUS_INVALID_PARAMETER(2),
  MRMANAGER_STATUS_NOT_MATCHED(3);

  private final int code;

  private MultiroomStatus(int code) {
    this.code = code;
  }

  public int getValue() {
    return code;
  }

  /**
   * An unknown code maps to MRMANAGER_STATUS_ERROR, never to null.
   */
  public static MultiroomStatus fromCode(int code) {
    for (MultiroomStatus status : values()) {
      if (status.code == code) return status;
    }
    return MRMANAGER_STATUS_ERROR;
  }
}
