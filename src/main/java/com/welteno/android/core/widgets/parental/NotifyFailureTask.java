/*
 * Runnable posted by the dialog to report a rejected PIN through onPinFailure on its result
 * listener.
 */
package com.welteno.android.core.widgets.parental;

class NotifyFailureTask implements Runnable {

	final PinEnterDialog dialog;

	NotifyFailureTask(PinEnterDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void run() {
		dialog.resultListener.onPinFailure();
	}
}
