/*
 * Consumes each ACTION_MOVE on the broadcaster WebView so drags do not scroll it; all other touch
 * events pass through, so taps and link clicks still work.
 */
package com.welteno.android.core.widgets;

import android.view.MotionEvent;
import android.view.View;

class BroadcasterTouchListener implements View.OnTouchListener {

	final BroadcasterSectionController controller;

	BroadcasterTouchListener(BroadcasterSectionController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean res = false;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			res = true;
		}
		return res;
	}
}
