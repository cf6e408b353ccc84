/*
 * On a click, creates the popup if none exists yet, refreshes its content and shows it. It then
 * restarts the dismissal timer and notifies any show/hide listener.
 */
package com.welteno.android.core.widgets;

import android.view.View;

class ControlButtonClickListener implements View.OnClickListener {

	final ControlButton button;

	ControlButtonClickListener(ControlButton button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		if (button.popup == null) {
			button.createPopup();
		}
		button.prepareContent();
		// These offsets put the popup's right edge at the button's right edge and its bottom at
		// the button's top, shifted by the configured offsets.
		button.popup.showAsDropDown(button, -button.popupWidth + button.getWidth() + button.horizontalOffset,
				-button.getHeight() - button.popupHeight + button.verticalOffset);

		// Removing first leaves only one pending dismissal, so repeated clicks restart the full
		// delay.
		button.removeCallbacks(button.hideRunnable);
		button.postDelayed(button.hideRunnable, button.disappearDelay);

		if (button.showHideListener != null) {
			button.showHideListener.onVisibilityChanged(true);
		}

	}
}
