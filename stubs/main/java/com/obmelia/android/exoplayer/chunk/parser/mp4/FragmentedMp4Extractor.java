// Stand-in for the media engine's chunk.parser.mp4.FragmentedMp4Extractor (a closed engine).
// Plain: the sample of a fragment is the payload of its top-level mdat box (the whole chunk when
// it has none).
package com.obmelia.android.exoplayer.chunk.parser.mp4;

import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.mp4.Track;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class FragmentedMp4Extractor {

  private static final int TYPE_MDAT = 0x6d646174;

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
    ByteBuffer buffer = ByteBuffer.wrap(fragment);
    while (buffer.remaining() >= 8) {
      int start = buffer.position();
      long size = buffer.getInt() & 0xFFFFFFFFL;
      int type = buffer.getInt();
      if (size < 8 || start + size > fragment.length) {
        break;
      }
      if (type == TYPE_MDAT) {
        return Arrays.copyOfRange(fragment, start + 8, (int) (start + size));
      }
      buffer.position((int) (start + size));
    }
    return fragment;
  }
}
