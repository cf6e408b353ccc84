// Stand-in for the media engine's chunk.ChunkSampleSource (a closed engine). Plain: it loads the
// chunks that its chunk source asks for, one at a time on the engine's thread, up to ten seconds
// ahead of playback, and hands each chunk's sample on.
package com.obmelia.android.exoplayer.chunk;

import android.os.Handler;

import com.obmelia.android.exoplayer.LoadControl;
import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.MediaFormatHolder;
import com.obmelia.android.exoplayer.SampleHolder;
import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.TrackInfo;
import com.obmelia.android.exoplayer.TrackRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChunkSampleSource implements SampleSource {

  public interface EventListener {
    void onLoadStarted(int sourceId, String formatId, int trigger, boolean isInitialization,
        int mediaStartTimeMs, int mediaEndTimeMs, long length);
    void onLoadCompleted(int sourceId, long bytesLoaded);
    void onLoadCanceled(int sourceId, long bytesLoaded);
    void onUpstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs, long totalBytes);
    void onUpstreamError(int sourceId, IOException e);
    void onConsumptionError(int sourceId, IOException e);
    void onDownstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs, long totalBytes);
    void onDownstreamFormatChanged(int sourceId, String formatId, int trigger, int mediaTimeMs);
  }

  private static final long LOAD_AHEAD_US = 10000000L;

  private final ChunkSource chunkSource;
  private final Handler eventHandler;
  private final EventListener eventListener;
  private final int sourceId;
  private final List<MediaChunk> loaded = new ArrayList<>();
  private final ChunkOperationHolder operation = new ChunkOperationHolder();
  private int readIndex;
  private boolean enabled;
  private boolean formatSent;
  private boolean pendingDiscontinuity;
  private long seekPositionUs;
  private IOException loadError;

  /**
   * The loadControl, bufferSizeContribution and frameAccurate arguments are ignored in this stub,
   * and loading is paced only by the fixed look-ahead in continueBuffering, unlike the engine,
   * where the load control decides when to load.
   */
  public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
      boolean frameAccurate, Handler eventHandler, EventListener eventListener, int sourceId) {
    this.chunkSource = chunkSource;
    this.eventHandler = eventHandler;
    this.eventListener = eventListener;
    this.sourceId = sourceId;
  }

  @Override public boolean prepare() {
    return true;
  }

  @Override public int getTrackCount() {
    return 1;
  }

  @Override public TrackInfo getTrackInfo(int track) {
    return chunkSource.getTrackInfo();
  }

  @Override public void enable(int track, long positionUs) {
    chunkSource.enable();
    enabled = true;
    formatSent = false;
    restartFrom(positionUs);
  }

  @Override public void disable(int track) {
    enabled = false;
    chunkSource.disable(loaded);
    loaded.clear();
  }

  @Override public boolean continueBuffering(long positionUs) throws IOException {
    if (loadError != null) {
      throw loadError;
    }
    chunkSource.continueBuffering(positionUs);
    MediaChunk last = loaded.isEmpty() ? null : loaded.get(loaded.size() - 1);
    if (enabled && (last == null || (!last.isLastChunk() && last.endTimeUs < positionUs + LOAD_AHEAD_US))) {
      loadNext(positionUs);
    }
    return !loaded.isEmpty();
  }

  private void loadNext(long positionUs) throws IOException {
    // Any queueSize the chunk source writes back is ignored here, so no loaded chunk is ever
    // discarded, unlike the engine, which trims its queue to that size.
    operation.queueSize = loaded.size();
    operation.chunk = null;
    chunkSource.getChunkOperation(loaded, seekPositionUs, positionUs, operation);
    IOException error = chunkSource.getError();
    if (error != null) {
      throw error;
    }
    final Chunk chunk = operation.chunk;
    if (!(chunk instanceof MediaChunk)) {
      return;
    }
    final MediaChunk mediaChunk = (MediaChunk) chunk;
    notify(new Runnable() {
      @Override public void run() {
        eventListener.onLoadStarted(sourceId, chunk.format.id, chunk.trigger, false,
            (int) (mediaChunk.startTimeUs / 1000), (int) (mediaChunk.endTimeUs / 1000), -1);
      }
    });
    try {
      chunk.load();
    } catch (final IOException e) {
      chunkSource.onChunkLoadError(chunk, e);
      loadError = e;
      notify(new Runnable() {
        @Override public void run() {
          eventListener.onUpstreamError(sourceId, e);
        }
      });
      throw e;
    }
    loaded.add(mediaChunk);
    notify(new Runnable() {
      @Override public void run() {
        eventListener.onLoadCompleted(sourceId, chunk.getData().length);
      }
    });
  }

  @Override public int readData(int track, long positionUs, MediaFormatHolder formatHolder,
      SampleHolder sampleHolder, boolean onlyReadDiscontinuity) {
    if (pendingDiscontinuity) {
      pendingDiscontinuity = false;
      return DISCONTINUITY_READ;
    }
    if (onlyReadDiscontinuity) {
      return NOTHING_READ;
    }
    if (readIndex >= loaded.size()) {
      return readIndex > 0 && loaded.get(readIndex - 1).isLastChunk() ? END_OF_STREAM : NOTHING_READ;
    }
    final MediaChunk chunk = loaded.get(readIndex);
    if (!formatSent) {
      MediaFormat format = chunk.getMediaFormat();
      if (format == null) {
        format = MediaFormat.createFormatForMimeType(chunkSource.getTrackInfo().mimeType);
        chunkSource.getMaxVideoDimensions(format);
      }
      formatHolder.format = format;
      formatSent = true;
      notify(new Runnable() {
        @Override public void run() {
          eventListener.onDownstreamFormatChanged(sourceId, chunk.format.id, chunk.trigger,
              (int) (chunk.startTimeUs / 1000));
        }
      });
      return FORMAT_READ;
    }
    sampleHolder.put(chunk.getSample(), chunk.startTimeUs);
    readIndex++;
    return SAMPLE_READ;
  }

  @Override public void seekToUs(long positionUs) {
    restartFrom(positionUs);
    pendingDiscontinuity = true;
  }

  private void restartFrom(long positionUs) {
    seekPositionUs = positionUs;
    loaded.clear();
    readIndex = 0;
    loadError = null;
  }

  @Override public long getBufferedPositionUs() {
    if (loaded.isEmpty()) {
      return seekPositionUs;
    }
    MediaChunk last = loaded.get(loaded.size() - 1);
    return last.isLastChunk() ? TrackRenderer.END_OF_TRACK_US : last.endTimeUs;
  }

  @Override public void release() {
    loaded.clear();
  }

  private void notify(Runnable event) {
    if (eventHandler != null && eventListener != null) {
      eventHandler.post(event);
    }
  }
}
