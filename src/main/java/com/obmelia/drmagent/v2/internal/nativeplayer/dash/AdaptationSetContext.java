/*
 * Segment addressing that each manifest level inherits: timescale, next segment number,
 * initialisation and index locations, and the segment list.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import java.util.ArrayList;

public final class AdaptationSetContext {
  public RangedUrl indexUrl;
  public RangedUrl initialisationUrl;
  public ArrayList<SegmentInfo> segments;
  public int startNumber;
  public int timescale;

  public AdaptationSetContext() {
    super();
    this.startNumber = 0;
    this.segments = new ArrayList<>();
  }

  public AdaptationSetContext(AdaptationSetContext other) {
    super();
    this.startNumber = 0;
    this.timescale = other.timescale;
    this.initialisationUrl = other.initialisationUrl;
    this.indexUrl = other.indexUrl;
    this.startNumber = other.startNumber;
    // The list is a new ArrayList holding the same SegmentInfo objects, so adding to one context's
    // list leaves the other's unchanged.
    this.segments = new ArrayList<>(other.segments);
  }
}
