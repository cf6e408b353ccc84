// Stand-in for the media engine's chunk.ContainerMediaChunk (a closed engine). Plain: its sample
// is what the extractor takes from the loaded fragment.
package com.obmelia.android.exoplayer.chunk;

import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.chunk.parser.mp4.FragmentedMp4Extractor;
import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;

import java.util.Map;
import java.util.UUID;

public final class ContainerMediaChunk extends MediaChunk {

  private final FragmentedMp4Extractor extractor;
  private byte[] sample;

  /**
   * The psshInfo, maybeSelfContained and sampleOffsetUs arguments are ignored in this stub, so
   * sample times are not shifted by any offset.
   */
  public ContainerMediaChunk(DataSource dataSource, DataSpec dataSpec, Format format, int trigger,
      long startTimeUs, long endTimeUs, int nextChunkIndex, FragmentedMp4Extractor extractor,
      Map<UUID, byte[]> psshInfo, boolean maybeSelfContained, long sampleOffsetUs) {
    super(dataSource, dataSpec, format, trigger, startTimeUs, endTimeUs, nextChunkIndex);
    this.extractor = extractor;
  }

  @Override protected void onLoaded(byte[] data) {
    sample = extractor.extractSample(data);
  }

  @Override public MediaFormat getMediaFormat() {
    return extractor.getFormat();
  }

  @Override public byte[] getSample() {
    return sample;
  }
}
