/*
 * Delayed task that hides the control button's popup when the button posts it.
 */
package com.welteno.android.core.widgets;

class DismissPopupRunnable implements Runnable {

	final ControlButton button;

	DismissPopupRunnable(ControlButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		button.hidePopup();
	}
}
