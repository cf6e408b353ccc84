// Stand-in for the media engine's chunk.ChunkOperationHolder (a closed engine).
package com.obmelia.android.exoplayer.chunk;

public final class ChunkOperationHolder {

  public int queueSize;
  public Chunk chunk;
}
