package com.obmelia.drmagent.v2.internal;

/**
 * Width and height parsed from a resolution string such as "1920x1080".
 */
public final class Resolution {

  /**
   * Both stay 0 unless parsed, as in CodecParser.emptyResolution.
   */
  public int width;
  public int height;

}
