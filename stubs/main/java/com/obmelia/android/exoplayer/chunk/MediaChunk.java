// Stand-in for the media engine's chunk.MediaChunk (a closed engine).
package com.obmelia.android.exoplayer.chunk;

import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;

public abstract class MediaChunk extends Chunk {

  public final long startTimeUs;
  public final long endTimeUs;
  public final int nextChunkIndex;

  protected MediaChunk(DataSource dataSource, DataSpec dataSpec, Format format, int trigger, long startTimeUs,
      long endTimeUs, int nextChunkIndex) {
    super(dataSource, dataSpec, format, trigger);
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
    this.nextChunkIndex = nextChunkIndex;
  }

  public boolean isLastChunk() {
    return nextChunkIndex == -1;
  }

  /** The format of the chunk's media, or null when the chunk does not carry one. */
  public abstract MediaFormat getMediaFormat();

  /** The chunk's sample bytes once it is loaded. */
  public abstract byte[] getSample();
}
