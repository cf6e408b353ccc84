// Stand-in for the media engine's MediaFormat (a closed engine).
package com.obmelia.android.exoplayer;

import java.util.Collections;
import java.util.List;

public final class MediaFormat {

  public static final int NO_VALUE = -1;

  public final String mimeType;
  public final int maxInputSize;
  public final int width;
  public final int height;
  public final int channelCount;
  public final int sampleRate;
  public final List<byte[]> initializationData;
  private int maxWidth = NO_VALUE;
  private int maxHeight = NO_VALUE;

  private MediaFormat(String mimeType, int maxInputSize, int width, int height, int channelCount,
      int sampleRate, List<byte[]> initializationData) {
    this.mimeType = mimeType;
    this.maxInputSize = maxInputSize;
    this.width = width;
    this.height = height;
    this.channelCount = channelCount;
    this.sampleRate = sampleRate;
    this.initializationData = initializationData == null
        ? Collections.<byte[]>emptyList() : initializationData;
  }

  public static MediaFormat createVideoFormat(String mimeType, int maxInputSize, int width, int height,
      List<byte[]> initializationData) {
    return new MediaFormat(mimeType, maxInputSize, width, height, NO_VALUE, NO_VALUE, initializationData);
  }

  public static MediaFormat createAudioFormat(String mimeType, int maxInputSize, int channelCount,
      int sampleRate, List<byte[]> initializationData) {
    return new MediaFormat(mimeType, maxInputSize, NO_VALUE, NO_VALUE, channelCount, sampleRate,
        initializationData);
  }

  public static MediaFormat createFormatForMimeType(String mimeType) {
    return new MediaFormat(mimeType, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, null);
  }

  public void setMaxVideoDimensions(int maxWidth, int maxHeight) {
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
  }

  public int getMaxVideoWidth() {
    return maxWidth;
  }

  public int getMaxVideoHeight() {
    return maxHeight;
  }
}
