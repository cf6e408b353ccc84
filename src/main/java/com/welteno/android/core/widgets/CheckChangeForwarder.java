/*
 * Forwards a CompoundButton checked-state change to up to three listeners stored on one
 * CheckableRadioButton, and reports that radio button as the source of each call.
 */
package com.welteno.android.core.widgets;

import android.widget.CompoundButton;

class CheckChangeForwarder implements CompoundButton.OnCheckedChangeListener {
	final CheckableRadioButton radioButton;

	CheckChangeForwarder(CheckableRadioButton radioButton) {
		this.radioButton = radioButton;
	}

	/**
	 * The incoming button argument is ignored. Each listener field is read at the moment of the
	 * change and skipped when null, in a fixed order: callback first, then the plain listener,
	 * then the group listener.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {

		if (radioButton.checkedChangeCallback != null) {
			radioButton.checkedChangeCallback
					.onCheckedChanged(radioButton, isChecked);
		}
		if (radioButton.checkedChangeListener != null) {
			radioButton.checkedChangeListener.onCheckedChanged(radioButton,
					isChecked);
		}

		if (radioButton.checkedChangeGroupListener != null) {
			radioButton.checkedChangeGroupListener.onCheckedChanged(
					radioButton, isChecked);
		}

	}
}
