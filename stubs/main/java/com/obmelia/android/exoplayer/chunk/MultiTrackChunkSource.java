// Stand-in for the media engine's chunk.MultiTrackChunkSource (a closed engine).
package com.obmelia.android.exoplayer.chunk;

import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.TrackInfo;
import com.obmelia.android.exoplayer.chunk.parser.MultiTrackSource;
import com.obmelia.android.exoplayer.util.Assertions;

import java.io.IOException;
import java.util.List;

public final class MultiTrackChunkSource implements ChunkSource, MultiTrackSource {

  public static final int MSG_SELECT_TRACK = 1;

  private final ChunkSource[] allSources;
  private ChunkSource selectedSource;
  private boolean enabled;

  public MultiTrackChunkSource(ChunkSource... sources) {
    this.allSources = sources;
    this.selectedSource = sources[0];
  }

  @Override public int getTrackCount() {
    return allSources.length;
  }

  @Override public TrackInfo getTrackInfo() {
    return selectedSource.getTrackInfo();
  }

  @Override public void enable() {
    selectedSource.enable();
    enabled = true;
  }

  @Override public void disable(List<? extends MediaChunk> queue) {
    selectedSource.disable(queue);
    enabled = false;
  }

  @Override public void continueBuffering(long playbackPositionUs) {
    selectedSource.continueBuffering(playbackPositionUs);
  }

  @Override public void getChunkOperation(List<? extends MediaChunk> queue, long seekPositionUs,
      long playbackPositionUs, ChunkOperationHolder out) {
    selectedSource.getChunkOperation(queue, seekPositionUs, playbackPositionUs, out);
  }

  @Override public IOException getError() {
    return selectedSource.getError();
  }

  @Override public void getMaxVideoDimensions(MediaFormat out) {
    selectedSource.getMaxVideoDimensions(out);
  }

  @Override public void onChunkLoadError(Chunk chunk, Exception e) {
    selectedSource.onChunkLoadError(chunk, e);
  }

  @Override public void handleMessage(int what, Object msg) {
    Assertions.checkState(!enabled);
    if (what == MSG_SELECT_TRACK) {
      selectedSource = allSources[(Integer) msg];
    }
  }

  public ChunkSource getSelectedSource() {
    return selectedSource;
  }
}
