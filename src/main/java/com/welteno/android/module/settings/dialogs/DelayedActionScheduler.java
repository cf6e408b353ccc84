/*
 * Dismisses the owning ParentalPinFragment two seconds after schedule is called, unless cancel
 * first removes the pending callback.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Handler;

class DelayedActionScheduler {
	final ParentalPinFragment owner;
	private Handler handler;
	private Runnable pendingRunnable;

	DelayedActionScheduler(ParentalPinFragment owner) {
		this.owner = owner;
		// Handler() binds to the looper of the thread that creates it, so the dismissal runs on
		// that thread.
		handler = new Handler();
	}

	public void schedule() {
		pendingRunnable = new ScheduleRunnable(this);
		handler.postDelayed(pendingRunnable, 2000);
	}

	public void cancel() {
		handler.removeCallbacks(pendingRunnable);
	}
}
