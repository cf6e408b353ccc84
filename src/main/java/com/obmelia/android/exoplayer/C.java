package com.obmelia.android.exoplayer;

/**
 * Contains constants used across the ExoPlayer library.
 */
public final class C {

  /** The number of microseconds in one second. */
  public static final long MICROS_PER_SECOND = 1000000L;
  /** The number of milliseconds in one second. */
  public static final long MILLIS_PER_SECOND = 1000L;
  /** Represents an unknown time or duration in microseconds. */
  public static final long UNKNOWN_TIME_US = -1L;
  /** Represents a length that is unbounded. */
  public static final int LENGTH_UNBOUNDED = -1;
  /** Length of a sample initialization vector. */
  public static final int SAMPLE_IV_LEN = 16;
  /** Maximum number of subsamples in a sample. */
  public static final int SAMPLE_MAX_SUBSAMPLES = 10;
  /**
   * A type constant representing the UTF-8 character encoding.
   */
  public static final String UTF8_NAME = "UTF-8";
  /**
   * Each flag is a distinct bit, so a sample can be both sync and encrypted (1 | 2 = 3).
   */
  public static final int SAMPLE_FLAG_SYNC = 1;
  public static final int SAMPLE_FLAG_ENCRYPTED = 2;

  private C() {
    // Prevent instantiation.
  }

}
