/*
 * Dialog kinds that newInstance records as a type string argument.
 */
package com.welteno.android.core.widgets.popup;

public enum PopupType {
	ERROR,
	INFO,
	CONFIRM
}
