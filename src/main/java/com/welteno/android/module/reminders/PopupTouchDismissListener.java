/*
 * Touch interceptor that dismisses a ReminderCalendarPopup's window when a touch lands outside it,
 * consuming that event; other events return false and proceed normally.
 */
package com.welteno.android.module.reminders;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchDismissListener implements View.OnTouchListener {

	private final ReminderCalendarPopup popup;

	PopupTouchDismissListener(final ReminderCalendarPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
