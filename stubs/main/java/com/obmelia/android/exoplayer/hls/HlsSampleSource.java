// Stand-in for the media engine's hls.HlsSampleSource (a closed engine). Plain: its tracks are
// video (unless the codecs name no video), audio and EIA-608 captions for a main source, audio for
// a rendition source; it loads one segment at a time up to ten seconds ahead and hands each segment
// to every enabled track as one sample.
package com.obmelia.android.exoplayer.hls;

import com.obmelia.android.exoplayer.MediaFormat;
import com.obmelia.android.exoplayer.MediaFormatHolder;
import com.obmelia.android.exoplayer.SampleHolder;
import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.TrackInfo;
import com.obmelia.android.exoplayer.TrackRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class HlsSampleSource implements SampleSource {

  private static final long LOAD_AHEAD_US = 10000000L;

  private final HlsChunkSource chunkSource;
  private final List<String> mimeTypes = new ArrayList<>();
  private final List<byte[]> segments = new ArrayList<>();
  private final List<Long> segmentTimesUs = new ArrayList<>();
  private int[] readIndex;
  private boolean[] formatSent;
  private boolean[] pendingDiscontinuity;
  private int enabledCount;
  private int nextSegment;
  private long loadedUpToUs;
  private HlsMediaPlaylist mediaPlaylist;
  private Variant variant;
  private boolean prepared;

  /**
   * The frameAccurate and downstreamRendererCount arguments are ignored in this stub.
   */
  public HlsSampleSource(HlsChunkSource chunkSource, boolean frameAccurate, int downstreamRendererCount) {
    this.chunkSource = chunkSource;
  }

  void enforceVariant(int variantIndex) {
    chunkSource.enforceVariant(variantIndex);
  }

  @Override public boolean prepare() throws IOException {
    if (prepared) {
      return true;
    }
    int variantIndex = chunkSource.selectVariant();
    variant = chunkSource.getVariant(variantIndex);
    mediaPlaylist = chunkSource.getMediaPlaylist(variantIndex);
    if (chunkSource.type == 1) {
      mimeTypes.add("audio/mp4a-latm");
    } else {
      boolean video = variant == null || variant.codecs == null;
      if (!video) {
        for (String codec : variant.codecs) {
          String name = codec.trim();
          video |= name.startsWith("avc") || name.startsWith("hvc") || name.startsWith("hev");
        }
      }
      if (video) {
        mimeTypes.add("video/avc");
      }
      mimeTypes.add("audio/mp4a-latm");
      mimeTypes.add("application/eia-608");
    }
    readIndex = new int[mimeTypes.size()];
    formatSent = new boolean[mimeTypes.size()];
    pendingDiscontinuity = new boolean[mimeTypes.size()];
    prepared = true;
    return true;
  }

  @Override public int getTrackCount() {
    return mimeTypes.size();
  }

  @Override public TrackInfo getTrackInfo(int track) {
    return new TrackInfo(mimeTypes.get(track), mediaPlaylist.live ? TrackRenderer.UNKNOWN_TIME_US
        : mediaPlaylist.durationUs);
  }

  @Override public void enable(int track, long positionUs) {
    if (enabledCount++ == 0) {
      seekToUs(positionUs);
    }
    formatSent[track] = false;
    pendingDiscontinuity[track] = false;
  }

  @Override public void disable(int track) {
    enabledCount--;
  }

  @Override public boolean continueBuffering(long positionUs) throws IOException {
    if (nextSegment < mediaPlaylist.segments.size() && loadedUpToUs < positionUs + LOAD_AHEAD_US) {
      HlsMediaPlaylist.Segment segment = mediaPlaylist.segments.get(nextSegment);
      byte[] data = chunkSource.load(segment.url, segment.byterangeOffset, segment.byterangeLength);
      segments.add(data);
      segmentTimesUs.add(segment.startTimeUs);
      loadedUpToUs = segment.startTimeUs + (long) (segment.durationSecs * 1000000);
      nextSegment++;
    }
    return !segments.isEmpty();
  }

  @Override public int readData(int track, long positionUs, MediaFormatHolder formatHolder,
      SampleHolder sampleHolder, boolean onlyReadDiscontinuity) {
    if (pendingDiscontinuity[track]) {
      pendingDiscontinuity[track] = false;
      return DISCONTINUITY_READ;
    }
    if (onlyReadDiscontinuity) {
      return NOTHING_READ;
    }
    if (!formatSent[track]) {
      String mimeType = mimeTypes.get(track);
      formatHolder.format = mimeType.startsWith("video/") && variant != null
          ? MediaFormat.createVideoFormat(mimeType, MediaFormat.NO_VALUE, variant.width, variant.height, null)
          : MediaFormat.createFormatForMimeType(mimeType);
      formatSent[track] = true;
      return FORMAT_READ;
    }
    // The caption track never gets a sample here, only FORMAT_READ, then NOTHING_READ or
    // END_OF_STREAM, unlike the engine, which takes caption data from the stream.
    if (readIndex[track] >= segments.size() || mimeTypes.get(track).equals("application/eia-608")) {
      return nextSegment >= mediaPlaylist.segments.size() && !mediaPlaylist.live ? END_OF_STREAM : NOTHING_READ;
    }
    int index = readIndex[track]++;
    sampleHolder.put(segments.get(index), segmentTimesUs.get(index));
    return SAMPLE_READ;
  }

  @Override public void seekToUs(long positionUs) {
    segments.clear();
    segmentTimesUs.clear();
    nextSegment = 0;
    List<HlsMediaPlaylist.Segment> all = mediaPlaylist.segments;
    while (nextSegment < all.size() - 1 && all.get(nextSegment + 1).startTimeUs <= positionUs) {
      nextSegment++;
    }
    loadedUpToUs = nextSegment < all.size() ? all.get(nextSegment).startTimeUs : 0;
    for (int i = 0; i < readIndex.length; i++) {
      readIndex[i] = 0;
      pendingDiscontinuity[i] = true;
    }
  }

  @Override public long getBufferedPositionUs() {
    return nextSegment >= mediaPlaylist.segments.size() ? TrackRenderer.END_OF_TRACK_US : loadedUpToUs;
  }

  @Override public void release() {
    segments.clear();
  }
}
