// Stand-in for the media engine's chunk.Format (a closed engine).
package com.obmelia.android.exoplayer.chunk;

import java.util.Comparator;

public class Format {

  public final String id;
  public final String mimeType;
  public final int width;
  public final int height;
  public final int numChannels;
  public final int audioSamplingRate;
  public final int bitrate;

  public Format(String id, String mimeType, int width, int height, int numChannels, int audioSamplingRate,
      int bitrate) {
    this.id = id;
    this.mimeType = mimeType;
    this.width = width;
    this.height = height;
    this.numChannels = numChannels;
    this.audioSamplingRate = audioSamplingRate;
    this.bitrate = bitrate;
  }

  public static final class DecreasingBandwidthComparator implements Comparator<Format> {
    @Override public int compare(Format a, Format b) {
      return b.bitrate - a.bitrate;
    }
  }
}
