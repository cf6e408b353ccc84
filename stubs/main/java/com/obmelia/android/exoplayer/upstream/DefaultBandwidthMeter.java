// Stand-in for the media engine's upstream.DefaultBandwidthMeter (a closed engine). Plain: the
// estimate is the bitrate over all timed transfers so far.
package com.obmelia.android.exoplayer.upstream;

import android.os.Handler;
import android.os.SystemClock;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

  public interface EventListener {
    void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
  }

  private final Handler eventHandler;
  private final EventListener eventListener;
  private int streamCount;
  private long startMs;
  private long sampleBytes;
  private long totalBytes;
  private long totalMs;
  private long bitrateEstimate = NO_ESTIMATE;

  public DefaultBandwidthMeter() {
    this(null, null);
  }

  public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    this.eventHandler = eventHandler;
    this.eventListener = eventListener;
  }

  @Override public synchronized long getBitrateEstimate() {
    return bitrateEstimate;
  }

  @Override public synchronized void onTransferStart() {
    if (streamCount++ == 0) {
      startMs = SystemClock.elapsedRealtime();
    }
  }

  @Override public synchronized void onBytesTransferred(int bytes) {
    sampleBytes += bytes;
  }

  @Override public synchronized void onTransferEnd() {
    long nowMs = SystemClock.elapsedRealtime();
    final int elapsedMs = (int) (nowMs - startMs);
    if (elapsedMs > 0) {
      totalBytes += sampleBytes;
      totalMs += elapsedMs;
      bitrateEstimate = totalBytes * 8000 / totalMs;
      final long bytes = sampleBytes;
      final long bitrate = bitrateEstimate;
      if (eventHandler != null && eventListener != null) {
        eventHandler.post(new Runnable() {
          @Override public void run() {
            eventListener.onBandwidthSample(elapsedMs, bytes, bitrate);
          }
        });
      }
    }
    if (--streamCount > 0) {
      startMs = nowMs;
    }
    sampleBytes = 0;
  }
}
