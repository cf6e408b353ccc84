// Stand-in for the media engine's MediaCodecUtil (a closed engine): answers from the device's
// MediaCodecList.
package com.obmelia.android.exoplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class MediaCodecUtil {

  public static final class DecoderInfo {
    public final String name;
    public final boolean adaptive;

    DecoderInfo(String name, boolean adaptive) {
      this.name = name;
      this.adaptive = adaptive;
    }
  }

  public static class DecoderQueryException extends Exception {
    DecoderQueryException(String message) {
      super(message);
    }
  }

  private MediaCodecUtil() {
  }

  public static DecoderInfo getDecoderInfo(String mimeType, boolean secure) throws DecoderQueryException {
    MediaCodecInfo info = findDecoder(mimeType);
    if (info == null) {
      return null;
    }
    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);
    return new DecoderInfo(info.getName(), capabilities.isFeatureSupported(
        MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback));
  }

  /** The largest frame, in pixels, that the device's H.264 decoder takes; 0 without one. */
  public static int maxH264DecodableFrameSize() throws DecoderQueryException {
    MediaCodecInfo info = findDecoder("video/avc");
    if (info == null) {
      return 0;
    }
    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType("video/avc").getVideoCapabilities();
    if (video == null) {
      throw new DecoderQueryException("No video capabilities for video/avc");
    }
    return video.getSupportedWidths().getUpper() * video.getSupportedHeights().getUpper();
  }

  private static MediaCodecInfo findDecoder(String mimeType) {
    for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
      if (info.isEncoder()) {
        continue;
      }
      for (String type : info.getSupportedTypes()) {
        if (type.equalsIgnoreCase(mimeType)) {
          return info;
        }
      }
    }
    return null;
  }
}
