/*
 * Closes the category window on a touch outside it, but only while the popup's auto-dismiss flag
 * is on; other events return false so the window handles them itself.
 */
package com.welteno.android.core.widgets.popup.filter;

import android.view.MotionEvent;
import android.view.View;

class CategoryTouchListener implements View.OnTouchListener {
	final CategoryPopup categoryPopup;

	CategoryTouchListener(CategoryPopup categoryPopup) {
		this.categoryPopup = categoryPopup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (categoryPopup.isAutoDismissOnTouchOutsideEnabled() && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			categoryPopup.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
