// Stand-in for the media engine's DefaultLoadControl (a closed engine; plain: holds its buffer pool).
package com.obmelia.android.exoplayer;

import com.obmelia.android.exoplayer.upstream.BufferPool;

public final class DefaultLoadControl implements LoadControl {

  final BufferPool bufferPool;

  public DefaultLoadControl(BufferPool bufferPool) {
    this.bufferPool = bufferPool;
  }
}
