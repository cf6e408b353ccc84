/*
 * Four ids copied from this package's R, one for each part of the popup: the title, the message
 * and two buttons.
 */
package com.welteno.android.module.dashboard;

/**
 * String ids of the version check popup.
 */
public final class Strings {
	public static final int update_title = R.string.update_title;
	public static final int update_message = R.string.update_message;
	public static final int update_button_left = R.string.update_button_left;
	public static final int update_button_right = R.string.update_button_right;

	/**
	 * Private, so the class cannot be instantiated from outside.
	 */
	private Strings() {
	}
}
