package com.welteno.android.core.widgets.parental;

/**
 * Implemented by PinEnterDialog and by PlaybackPinController.
 */
public interface PinEnterListener {
	/**
	 * Called when pin entry has been completed. This is the literal pin
	 * provided by the user. Application developer has to decide how to
	 * handle it.
	 */
	public void onPinEntered(String pinDigits);
	
	/**
	 * Triggered by the pad's cancel cell (tag -2), not by backspace.
	 */
	public void onPinCancelled();

}
