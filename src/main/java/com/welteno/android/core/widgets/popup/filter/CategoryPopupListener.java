/*
 * Told when a category popup is shown and each time it closes.
 */
package com.welteno.android.core.widgets.popup.filter;

public interface CategoryPopupListener {
	void onShow(CategoryPopup categoryPopup);
	void onDismiss(CategoryPopup categoryPopup);
}
