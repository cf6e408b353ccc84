/*
 * One segment's number, timing in timescale units, and locations.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

public final class SegmentInfo {
  long duration;
  int number;
  RangedUrl indexRangeUrl;
  RangedUrl mediaUrl;
  long startTime;
}
