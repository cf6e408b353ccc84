/*
 * Posted by DelayedActionScheduler. When run, it dismisses that scheduler's ParentalPinFragment.
 */
package com.welteno.android.module.settings.dialogs;

class ScheduleRunnable implements Runnable {
	final DelayedActionScheduler scheduler;

	ScheduleRunnable(DelayedActionScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		scheduler.owner.dismiss();
	}
}
