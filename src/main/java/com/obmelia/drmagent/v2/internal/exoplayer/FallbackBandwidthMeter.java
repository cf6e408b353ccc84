/*
 * Wraps the default bandwidth meter so that low early estimates are replaced by a given start
 * bitrate until enough transfers have finished.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.android.exoplayer.upstream.DefaultBandwidthMeter;

final class FallbackBandwidthMeter extends DefaultBandwidthMeter {

    final long minBitrate;
    final int minTransferCount;
    final long fallbackBitrate;

    int transferCount;

    FallbackBandwidthMeter(long minimumBitrate, int minimumTransfers, long startFakeBitrate) {
        minBitrate = minimumBitrate;
        minTransferCount = minimumTransfers;
        fallbackBitrate = startFakeBitrate;

        transferCount = 0;
    }

    @Override
    public final synchronized long getBitrateEstimate() {
        long bitrate = super.getBitrateEstimate();
        // Both conditions must hold: with a minimum of 300000, 3 transfers and a fallback of
        // 1000000, an estimate of 200000 gives 1000000 after one transfer and 200000 after three.
        if (bitrate < minBitrate && transferCount < minTransferCount) {
            bitrate = fallbackBitrate;
        }
        return bitrate;

    }

    @Override
    public final synchronized void onTransferEnd() {
        transferCount++;
        super.onTransferEnd();
    }
}
