// Stand-in for the media engine's chunk.parser.mp4.FragmentedMp4Extractor (a closed engine).
// Plain: it knows its track's format and hands each fragment on whole as one sample (no demuxing).
package com.obmelia.android.exoplayer.chunk.parser.mp4;

import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.mp4.Track;

public final class FragmentedMp4Extractor {

  private Track track;

  public FragmentedMp4Extractor(int workaroundFlags) {
  }

  public void setTrack(Track track) {
    this.track = track;
  }

  public MediaFormat getFormat() {
    return track == null ? null : track.mediaFormat;
  }

  public byte[] extractSample(byte[] fragment) {
    return fragment;
  }
}
