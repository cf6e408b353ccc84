// Stand-in for the media engine's chunk.FormatEvaluator (a closed engine).
package com.obmelia.android.exoplayer.chunk;

import com.obmelia.android.exoplayer.upstream.BandwidthMeter;

import java.util.List;

public interface FormatEvaluator {

  /** Formats come sorted by decreasing bitrate. */
  void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats,
      Evaluation evaluation);

  final class Evaluation {
    public int queueSize;
    public int trigger;
    public Format format;
  }

  /** Always the first format. */
  final class FixedEvaluator implements FormatEvaluator {
    @Override public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats,
        Evaluation evaluation) {
      evaluation.format = formats[0];
    }
  }

  /** The highest format that three quarters of the bandwidth estimate carries, else the lowest. */
  final class AdaptiveEvaluator implements FormatEvaluator {
    private final BandwidthMeter bandwidthMeter;

    public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
      this.bandwidthMeter = bandwidthMeter;
    }

    @Override public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats,
        Evaluation evaluation) {
      long estimate = bandwidthMeter.getBitrateEstimate();
      Format chosen = formats[formats.length - 1];
      if (estimate != BandwidthMeter.NO_ESTIMATE) {
        for (Format format : formats) {
          if (format.bitrate <= estimate * 3 / 4) {
            chosen = format;
            break;
          }
        }
      }
      evaluation.format = chosen;
    }
  }
}
