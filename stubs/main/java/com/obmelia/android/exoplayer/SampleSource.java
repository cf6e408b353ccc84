// Stand-in for the media engine's SampleSource interface (a closed engine).
package com.obmelia.android.exoplayer;

import java.io.IOException;

public interface SampleSource {

  int NOTHING_READ = -2;
  int SAMPLE_READ = -3;
  int FORMAT_READ = -4;
  int DISCONTINUITY_READ = -5;
  int END_OF_STREAM = -1;

  boolean prepare() throws IOException;

  int getTrackCount();

  TrackInfo getTrackInfo(int track);

  void enable(int track, long positionUs);

  void disable(int track);

  boolean continueBuffering(long positionUs) throws IOException;

  int readData(int track, long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder,
      boolean onlyReadDiscontinuity) throws IOException;

  void seekToUs(long positionUs);

  long getBufferedPositionUs();

  void release();
}
