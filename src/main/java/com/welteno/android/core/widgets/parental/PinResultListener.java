/*
 * Outcome callbacks of the PIN dialog: verified, rejected, or closed without a verdict.
 */
package com.welteno.android.core.widgets.parental;

public interface PinResultListener {

	public void onPinSuccess();
	public void onPinFailure();
	public void onPinDismissed();

}
