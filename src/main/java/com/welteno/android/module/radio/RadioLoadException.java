/*
 * Checked exception, with an optional message, that the smartphone fragment catches and logs in
 * onItemAdded.
 */
package com.welteno.android.module.radio;

public class RadioLoadException extends Exception {

	public RadioLoadException() {
	}

	public RadioLoadException(String detailMessage) {
		super(detailMessage);
	}

	private static final long serialVersionUID = 2349364551169818302L;

}
