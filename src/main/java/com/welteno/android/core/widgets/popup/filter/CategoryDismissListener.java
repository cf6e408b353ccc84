/*
 * Forwards every close of the category window, whether from an item tap, an outside touch or a
 * direct call, to the popup's visibility listener if one is set.
 */
package com.welteno.android.core.widgets.popup.filter;

import android.widget.PopupWindow;

class CategoryDismissListener implements PopupWindow.OnDismissListener {
	final CategoryPopup categoryPopup;

	CategoryDismissListener(CategoryPopup categoryPopup) {
		this.categoryPopup = categoryPopup;
	}

	@Override
	public void onDismiss() {
		CategoryPopupListener l = categoryPopup.getVisibilityListener();
		if (l!=null) {
			l.onDismiss(categoryPopup);
		}
	}
}
