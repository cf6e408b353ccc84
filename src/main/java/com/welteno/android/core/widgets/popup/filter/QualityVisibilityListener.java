/*
 * Notified each time the quality popup's window closes, by any route.
 */
package com.welteno.android.core.widgets.popup.filter;

public interface QualityVisibilityListener {
	void onPopupDismissed(QualityPopup qualityPopup);
}
