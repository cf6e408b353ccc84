/*
 * A touch interceptor for ShoppingPopup that dismisses the popup on a touch outside it and
 * consumes that event. Every other event returns false and is handled normally.
 */
package com.welteno.android.module.vod.shopping;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {

	final ShoppingPopup	owner;

	OutsideTouchListener(ShoppingPopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean result = false;

		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.popup.dismiss();
			result = true;
		}

		return result;
	}
	
}
