// Stand-in for the media engine's SampleHolder (a closed engine).
package com.obmelia.android.exoplayer;

import java.nio.ByteBuffer;

public final class SampleHolder {

  public ByteBuffer data;
  public int size;
  public long timeUs;
  public int flags;

  public SampleHolder(int bufferReplacementMode) {
  }

  /** Puts the bytes into data, replacing it with a larger heap buffer when needed. */
  public void put(byte[] bytes, long sampleTimeUs) {
    if (data == null || data.capacity() < bytes.length) {
      data = ByteBuffer.allocate(bytes.length);
    }
    data.clear();
    data.put(bytes);
    size = bytes.length;
    timeUs = sampleTimeUs;
  }
}
