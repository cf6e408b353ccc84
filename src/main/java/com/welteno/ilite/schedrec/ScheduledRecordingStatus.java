package com.welteno.ilite.schedrec;

/**
 * Status codes of the scheduled recording manager (SRM) calls and results.
 */
public enum ScheduledRecordingStatus {
  SRM_STATUS_OK(0),
  SRM_STATUS_ERROR(1),
  SRM_STATUS_INVALID_PARAMETER(2);

  private final int code;

  private ScheduledRecordingStatus(int code) {
    this.code = code;
  }

  public int getValue() {
    return code;
  }

  /**
   * An unknown code maps to SRM_STATUS_ERROR, never to null.
   */
  public static ScheduledRecordingStatus fromValue(int code) {
    for (ScheduledRecordingStatus status : values()) {
      if (status.code == code) return status;
    }
    return SRM_STATUS_ERROR;
  }
}
