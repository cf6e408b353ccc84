/*
 * Runnable posted by the dialog after a verified PIN, calling onPinSuccess on its result listener.
 */
package com.welteno.android.core.widgets.parental;

class NotifySuccessTask implements Runnable {

	final PinEnterDialog dialog;

	NotifySuccessTask(PinEnterDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void run() {
		dialog.resultListener.onPinSuccess();
	}
}
