/*
 * Maps each popup button view to its label and, on a click, dismisses the dialog before sending
 * that label to the dialog's listeners.
 */
package com.welteno.android.core.widgets.popup;

import android.view.View;

import java.util.HashMap;

class ButtonClickListener implements View.OnClickListener {

	final PopupDialogFragment dialog;
	/**
	 * Keyed by view, so two buttons with the same label still resolve on their own.
	 */
	private final HashMap<View, String> labelsByView;

	ButtonClickListener(PopupDialogFragment dialog) {
		this.dialog = dialog;
		this.labelsByView = new HashMap<View, String>();
	}

	public void putButtonLabel(View button, String label) {
		this.labelsByView.put(button, label);
	}

	@Override
	public void onClick(View view) {
		dialog.dismissPopup();
		dialog.notifyListeners(labelsByView.get(view));
	}
}
