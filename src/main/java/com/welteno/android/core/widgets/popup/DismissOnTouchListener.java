/*
 * Closes the sort popup's window when a touch lands outside it; returning true consumes that
 * event, while false leaves every other touch to the window's normal handling.
 */
package com.welteno.android.core.widgets.popup;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
	final SortPopup sortPopup;

	DismissOnTouchListener(SortPopup sortPopup) {
		this.sortPopup = sortPopup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
			sortPopup.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
