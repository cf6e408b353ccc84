/*
 * Checks how FallbackBandwidthMeter reports its bitrate as transfers are recorded. The helper
 * replays one timed transfer on the Robolectric shadow clock, and the test reads the estimate
 * before any transfer and after each of three.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FallbackBandwidthMeterTest {

    private static void transfer(FallbackBandwidthMeter meter, int bytes, long millis) {
        meter.onTransferStart();
        meter.onBytesTransferred(bytes);
        // Moving the shadow clock forward is what gives the transfer its duration, because no real
        // time passes between the start and end calls.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        meter.onTransferEnd();
    }

    @Test
    public void startBitrateStandsInForLowEstimatesUntilEnoughTransfers() {
        FallbackBandwidthMeter meter = new FallbackBandwidthMeter(300000, 2, 1000000);
        assertEquals(1000000, meter.getBitrateEstimate());
        transfer(meter, 10000, 1000);
        assertEquals(1000000, meter.getBitrateEstimate());
        transfer(meter, 10000, 1000);
        // After the second transfer the estimate is the measured rate: 10000 bytes × 8 bits in 1 s
        // gives 80000 bit/s.
        assertEquals(80000, meter.getBitrateEstimate());
        transfer(meter, 200000, 1000);
        // The expected value is the mean of the three per-transfer rates: (80000 + 80000 +
        // 1600000) / 3 = 586666.
        assertEquals(586666, meter.getBitrateEstimate());
    }
}
