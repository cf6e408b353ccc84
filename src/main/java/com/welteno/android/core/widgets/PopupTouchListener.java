/*
 * Dismisses the control button's popup when a touch lands outside it and consumes that event;
 * touches inside the popup are left unhandled.
 */
package com.welteno.android.core.widgets;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {

	final ControlButton button;

	PopupTouchListener(ControlButton button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			button.hidePopup();
			result = true;
		}
		return result;
	}
}
