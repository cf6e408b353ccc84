// Stand-in for the media engine's smoothstreaming.SmoothStreamingManifest (a closed engine).
package com.obmelia.android.exoplayer.smoothstreaming;

import android.net.Uri;

import java.util.List;
import java.util.UUID;

public final class SmoothStreamingManifest {

  public final int majorVersion;
  public final int minorVersion;
  public final int lookAheadCount;
  public final boolean isLive;
  public final ProtectionElement protectionElement;
  public final StreamElement[] streamElements;
  public final long durationUs;
  public final long dvrWindowLengthUs;

  public SmoothStreamingManifest(int majorVersion, int minorVersion, long timescale, long duration,
      long dvrWindowLength, int lookAheadCount, boolean isLive, ProtectionElement protectionElement,
      StreamElement[] streamElements) {
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
    this.lookAheadCount = lookAheadCount;
    this.isLive = isLive;
    this.protectionElement = protectionElement;
    this.streamElements = streamElements;
    this.dvrWindowLengthUs = dvrWindowLength == 0 ? -1 : dvrWindowLength * 1000000L / timescale;
    this.durationUs = duration == 0 ? -1 : duration * 1000000L / timescale;
  }

  public static final class ProtectionElement {
    public final UUID uuid;
    public final byte[] data;

    public ProtectionElement(UUID uuid, byte[] data) {
      this.uuid = uuid;
      this.data = data;
    }
  }

  public static final class TrackElement {
    public final int index;
    public final int bitrate;
    public final String mimeType;
    public final byte[][] csd;
    public final int profile;
    public final int level;
    public final int maxWidth;
    public final int maxHeight;
    public final int sampleRate;
    public final int numChannels;
    public final int packetSize;
    public final int audioTag;
    public final int bitPerSample;
    public final int nalUnitLengthField;
    public final String content;

    public TrackElement(int index, int bitrate, String mimeType, byte[][] csd, int profile, int level,
        int maxWidth, int maxHeight, int sampleRate, int channels, int packetSize, int audioTag,
        int bitPerSample, int nalUnitLengthField, String content) {
      this.index = index;
      this.bitrate = bitrate;
      this.mimeType = mimeType;
      this.csd = csd;
      this.profile = profile;
      this.level = level;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      this.sampleRate = sampleRate;
      this.numChannels = channels;
      this.packetSize = packetSize;
      this.audioTag = audioTag;
      this.bitPerSample = bitPerSample;
      this.nalUnitLengthField = nalUnitLengthField;
      this.content = content;
    }
  }

  public static final class StreamElement {

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_TEXT = 2;

    private static final String URL_PLACEHOLDER_START_TIME = "{start time}";
    private static final String URL_PLACEHOLDER_BITRATE = "{bitrate}";

    public final int type;
    public final String subType;
    public final long timescale;
    public final String name;
    public final int qualityLevels;
    public final int maxWidth;
    public final int maxHeight;
    public final int displayWidth;
    public final int displayHeight;
    public final String language;
    public final TrackElement[] tracks;
    public final int chunkCount;

    private final Uri baseUri;
    private final String chunkTemplate;
    private final List<Long> chunkStartTimes;
    private final long lastChunkDuration;

    public StreamElement(Uri baseUri, String chunkTemplate, int type, String subType, long timescale,
        String name, int qualityLevels, int maxWidth, int maxHeight, int displayWidth, int displayHeight,
        String language, TrackElement[] tracks, List<Long> chunkStartTimes, long lastChunkDuration) {
      this.baseUri = baseUri;
      this.chunkTemplate = chunkTemplate;
      this.type = type;
      this.subType = subType;
      this.timescale = timescale;
      this.name = name;
      this.qualityLevels = qualityLevels;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      this.displayWidth = displayWidth;
      this.displayHeight = displayHeight;
      this.language = language;
      this.tracks = tracks;
      this.chunkCount = chunkStartTimes.size();
      this.chunkStartTimes = chunkStartTimes;
      this.lastChunkDuration = lastChunkDuration;
    }

    /** The index of the last chunk that starts at or before timeUs (0 before the first). */
    public int getChunkIndex(long timeUs) {
      int index = 0;
      for (int i = 0; i < chunkCount; i++) {
        if (getStartTimeUs(i) <= timeUs) {
          index = i;
        }
      }
      return index;
    }

    public long getStartTimeUs(int chunkIndex) {
      return chunkStartTimes.get(chunkIndex) * 1000000L / timescale;
    }

    public long getChunkDurationUs(int chunkIndex) {
      long duration = chunkIndex == chunkCount - 1 ? lastChunkDuration
          : chunkStartTimes.get(chunkIndex + 1) - chunkStartTimes.get(chunkIndex);
      return duration * 1000000L / timescale;
    }

    public Uri buildRequestUri(int track, int chunkIndex) {
      String chunkUrl = chunkTemplate
          .replace(URL_PLACEHOLDER_BITRATE, Integer.toString(tracks[track].bitrate))
          .replace(URL_PLACEHOLDER_START_TIME, chunkStartTimes.get(chunkIndex).toString());
      return Uri.parse(baseUri.toString() + "/" + chunkUrl);
    }
  }
}
