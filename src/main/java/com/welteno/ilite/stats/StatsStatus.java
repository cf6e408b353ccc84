package com.welteno.ilite.stats;

/**
 * Status codes of the statistics (STATS) calls.
 */
public enum StatsStatus {
  STATS_STATUS_OK(0),
  STATS_STATUS_ERROR(1),
  STATS_STATUS_INVALID_PARAMETER(2);

  private final int code;

  private StatsStatus(int code) {
    this.code = code;
  }

  public int getValue() {
    return code;
  }

  /**
   * An unknown code maps to STATS_STATUS_ERROR, never to null.
   */
  public static StatsStatus fromValue(int code) {
    for (StatsStatus status : values()) {
      if (status.code == code) return status;
    }
    return STATS_STATUS_ERROR;
  }
}
