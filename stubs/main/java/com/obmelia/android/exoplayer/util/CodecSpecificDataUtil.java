// Stand-in for the media engine's util.CodecSpecificDataUtil (a closed engine): the two-byte AAC-LC
// AudioSpecificConfig.
package com.obmelia.android.exoplayer.util;

public final class CodecSpecificDataUtil {

  private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
      16000, 12000, 11025, 8000, 7350};

  private CodecSpecificDataUtil() {
  }

  public static byte[] buildAudioSpecificConfig(int sampleRate, int numChannels) {
    int index = 0;
    while (index < SAMPLE_RATES.length - 1 && SAMPLE_RATES[index] != sampleRate) {
      index++;
    }
    return new byte[] {(byte) ((2 << 3) | (index >> 1)), (byte) (((index & 1) << 7) | (numChannels << 3))};
  }
}
