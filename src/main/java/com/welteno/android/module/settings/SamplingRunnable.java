/*
 * Calls reportSpeed, then re-posts itself every intervalMs until the handler's callbacks are
 * removed.
 */
package com.welteno.android.module.settings;

class SamplingRunnable implements Runnable {

		final BandwidthMeter meter;

		SamplingRunnable(BandwidthMeter meter) {
			this.meter = meter;
		}

		@Override
		public void run() {
			meter.reportSpeed();
			meter.handler.postDelayed(this, meter.intervalMs);
		}

	}
