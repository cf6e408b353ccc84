package com.welteno.ilite.jni;

/**
 * Implement this interface to get notified when an action completes
 * or an error occurs.
 */
public interface BOOKMARKCallback {
	/**
	 * Called when an action completes.
	 *
	 * @param context ID of the context of the action
	 * @param action ID of the action
	 * @param actionResult result data of action
	 */
	void bookmarkCallback(int context, int action, BOOKMARKActionResultT actionResult);
}
