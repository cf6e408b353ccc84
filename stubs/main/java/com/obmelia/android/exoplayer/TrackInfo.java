// Stand-in for the media engine's TrackInfo (a closed engine).
package com.obmelia.android.exoplayer;

public final class TrackInfo {

  public final String mimeType;
  public final long durationUs;

  public TrackInfo(String mimeType, long durationUs) {
    this.mimeType = mimeType;
    this.durationUs = durationUs;
  }
}
