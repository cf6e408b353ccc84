/*
 * Receives the pressed button's label, or DIALOG_CANCELLED_ACTION on cancel.
 */
package com.welteno.android.core.widgets.popup;

public interface PopupCallback {
	void onAction(String button);
}
