// Stand-in for the media engine's upstream.BandwidthMeter (a closed engine).
package com.obmelia.android.exoplayer.upstream;

public interface BandwidthMeter {

  long NO_ESTIMATE = -1;

  /** The estimated bandwidth in bits per second, or NO_ESTIMATE. */
  long getBitrateEstimate();
}
