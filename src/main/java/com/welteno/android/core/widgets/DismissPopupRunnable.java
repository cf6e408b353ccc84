package com.welteno.android.core.widgets;

class DismissPopupRunnable implements Runnable {

	final VolumeControlButton2 button;

	DismissPopupRunnable(VolumeControlButton2 button) {
		this.button = button;
	}

	@Override
	public void run() {
		button.hidePopup();
	}
}
