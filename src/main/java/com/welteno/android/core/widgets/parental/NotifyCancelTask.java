/*
 * Runnable that, when run, reports the dialog's cancellation to its result listener as
 * onPinDismissed.
 */
package com.welteno.android.core.widgets.parental;

class NotifyCancelTask implements Runnable {

	final PinEnterDialog dialog;

	NotifyCancelTask(PinEnterDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.resultListener.onPinDismissed();
	}
}
