package com.welteno.android.module.settings;

class MeasurementDoneRunnable implements Runnable {

	final BandwidthMeter2 meter;

	MeasurementDoneRunnable(BandwidthMeter2 meter) {
		this.meter = meter;
	}

	@Override
	public void run() {
		meter.l.onDismiss();
	}

}
