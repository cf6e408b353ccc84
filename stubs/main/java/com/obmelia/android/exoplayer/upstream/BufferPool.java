// Stand-in for the media engine's upstream.BufferPool (a closed engine; plain: holds the buffer length).
package com.obmelia.android.exoplayer.upstream;

public final class BufferPool {

  public final int bufferLength;

  public BufferPool(int bufferLength) {
    this.bufferLength = bufferLength;
  }
}
