/*
 * Posted to the main handler after a failed download, and forwards to the listener's onDismiss.
 */
package com.welteno.android.module.settings;

class MeasurementDoneRunnable implements Runnable {

	final BandwidthMeter meter;

	MeasurementDoneRunnable(BandwidthMeter meter) {
		this.meter = meter;
	}

	@Override
	public void run() {
		meter.listener.onDismiss();
	}

}
