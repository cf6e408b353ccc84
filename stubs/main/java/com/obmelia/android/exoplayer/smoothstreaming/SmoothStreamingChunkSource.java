// Stand-in for the media engine's smoothstreaming.SmoothStreamingChunkSource (a closed engine).
// Plain: one chunk after another of the stream element, in the format the evaluator picks; a live
// manifest is refreshed through the fetcher when the last chunk is reached.
package com.obmelia.android.exoplayer.smoothstreaming;

import android.os.SystemClock;

import com.obmelia.android.exoplayer.BehindLiveWindowException;
import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.TrackInfo;
import com.obmelia.android.exoplayer.chunk.Chunk;
import com.obmelia.android.exoplayer.chunk.ChunkOperationHolder;
import com.obmelia.android.exoplayer.chunk.ChunkSource;
import com.obmelia.android.exoplayer.chunk.ContainerMediaChunk;
import com.obmelia.android.exoplayer.chunk.Format;
import com.obmelia.android.exoplayer.chunk.FormatEvaluator;
import com.obmelia.android.exoplayer.chunk.MediaChunk;
import com.obmelia.android.exoplayer.chunk.parser.mp4.FragmentedMp4Extractor;
import com.obmelia.android.exoplayer.mp4.Track;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.StreamElement;
import com.obmelia.android.exoplayer.smoothstreaming.SmoothStreamingManifest.TrackElement;
import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class SmoothStreamingChunkSource implements ChunkSource {

  private final ManifestFetcher<SmoothStreamingManifest> manifestFetcher;
  private final int streamElementIndex;
  private final DataSource dataSource;
  private final FormatEvaluator formatEvaluator;
  private final FormatEvaluator.Evaluation evaluation = new FormatEvaluator.Evaluation();
  private final TrackInfo trackInfo;
  private final Format[] formats;
  private final FragmentedMp4Extractor[] extractors;
  private SmoothStreamingManifest manifest;
  private int chunkOffset;
  private IOException error;

  public SmoothStreamingChunkSource(ManifestFetcher<SmoothStreamingManifest> manifestFetcher,
      int streamElementIndex, int[] trackIndices, DataSource dataSource, FormatEvaluator formatEvaluator,
      long liveEdgeLatencyMs) {
    this(manifestFetcher, manifestFetcher.getManifest(), streamElementIndex, trackIndices, dataSource,
        formatEvaluator);
  }

  public SmoothStreamingChunkSource(SmoothStreamingManifest manifest, int streamElementIndex,
      int[] trackIndices, DataSource dataSource, FormatEvaluator formatEvaluator) {
    this(null, manifest, streamElementIndex, trackIndices, dataSource, formatEvaluator);
  }

  private SmoothStreamingChunkSource(ManifestFetcher<SmoothStreamingManifest> manifestFetcher,
      SmoothStreamingManifest manifest, int streamElementIndex, int[] trackIndices, DataSource dataSource,
      FormatEvaluator formatEvaluator) {
    this.manifestFetcher = manifestFetcher;
    this.manifest = manifest;
    this.streamElementIndex = streamElementIndex;
    this.dataSource = dataSource;
    this.formatEvaluator = formatEvaluator;
    StreamElement element = manifest.streamElements[streamElementIndex];
    trackInfo = new TrackInfo(element.tracks[0].mimeType, manifest.durationUs);
    formats = new Format[trackIndices.length];
    extractors = new FragmentedMp4Extractor[element.tracks.length];
    for (int i = 0; i < trackIndices.length; i++) {
      TrackElement track = element.tracks[trackIndices[i]];
      formats[i] = new Format(String.valueOf(trackIndices[i]), track.mimeType, track.maxWidth, track.maxHeight,
          track.numChannels, track.sampleRate, track.bitrate);
      MediaFormat format = element.type == StreamElement.TYPE_VIDEO
          ? MediaFormat.createVideoFormat(track.mimeType, MediaFormat.NO_VALUE, track.maxWidth, track.maxHeight, null)
          : element.type == StreamElement.TYPE_AUDIO
              ? MediaFormat.createAudioFormat(track.mimeType, MediaFormat.NO_VALUE, track.numChannels,
                  track.sampleRate, null)
              : MediaFormat.createFormatForMimeType(track.mimeType);
      extractors[trackIndices[i]] = new FragmentedMp4Extractor(0);
      extractors[trackIndices[i]].setTrack(new Track(trackIndices[i],
          element.type == StreamElement.TYPE_VIDEO ? Track.TYPE_VIDEO : Track.TYPE_AUDIO, element.timescale,
          manifest.durationUs, format, null));
    }
    Arrays.sort(formats, new Format.DecreasingBandwidthComparator());
  }

  @Override public TrackInfo getTrackInfo() {
    return trackInfo;
  }

  @Override public void getMaxVideoDimensions(MediaFormat out) {
    StreamElement element = manifest.streamElements[streamElementIndex];
    if (element.type == StreamElement.TYPE_VIDEO) {
      out.setMaxVideoDimensions(element.maxWidth, element.maxHeight);
    }
  }

  @Override public void enable() {
    error = null;
    if (manifestFetcher != null) {
      manifestFetcher.enable();
    }
  }

  @Override public void disable(List<? extends MediaChunk> queue) {
    if (manifestFetcher != null) {
      manifestFetcher.disable();
    }
  }

  @Override public void continueBuffering(long playbackPositionUs) {
    if (manifestFetcher == null || !manifest.isLive) {
      return;
    }
    SmoothStreamingManifest newManifest = manifestFetcher.getManifest();
    if (newManifest != null && newManifest != manifest) {
      StreamElement current = manifest.streamElements[streamElementIndex];
      StreamElement next = newManifest.streamElements[streamElementIndex];
      chunkOffset += next.chunkCount == 0 ? current.chunkCount
          : current.getChunkIndex(next.getStartTimeUs(0));
      manifest = newManifest;
    }
  }

  @Override public void getChunkOperation(List<? extends MediaChunk> queue, long seekPositionUs,
      long playbackPositionUs, ChunkOperationHolder out) {
    evaluation.queueSize = queue.size();
    formatEvaluator.evaluate(queue, playbackPositionUs, formats, evaluation);
    Format format = evaluation.format;
    out.queueSize = evaluation.queueSize;
    out.chunk = null;
    if (format == null) {
      return;
    }
    StreamElement element = manifest.streamElements[streamElementIndex];
    int chunkIndex = queue.isEmpty() ? element.getChunkIndex(seekPositionUs)
        : queue.get(out.queueSize - 1).nextChunkIndex - chunkOffset;
    if (chunkIndex < 0) {
      error = new BehindLiveWindowException();
      return;
    }
    if (chunkIndex >= element.chunkCount) {
      if (manifestFetcher != null && SystemClock.elapsedRealtime() > manifestFetcher.getManifestLoadTimestamp() + 5000) {
        manifestFetcher.requestRefresh();
      }
      return;
    }
    boolean lastChunk = !manifest.isLive && chunkIndex == element.chunkCount - 1;
    long startUs = element.getStartTimeUs(chunkIndex);
    long endUs = startUs + element.getChunkDurationUs(chunkIndex);
    int trackIndex = Integer.parseInt(format.id);
    out.chunk = new ContainerMediaChunk(dataSource,
        new DataSpec(element.buildRequestUri(trackIndex, chunkIndex), 0, -1, null), format, 0, startUs, endUs,
        lastChunk ? -1 : chunkIndex + chunkOffset + 1, extractors[trackIndex], null, false, -startUs);
  }

  @Override public IOException getError() {
    if (error != null) {
      return error;
    }
    return manifestFetcher != null ? manifestFetcher.getError() : null;
  }

  @Override public void onChunkLoadError(Chunk chunk, Exception e) {
  }
}
