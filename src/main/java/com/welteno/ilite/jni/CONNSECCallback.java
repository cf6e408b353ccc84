package com.welteno.ilite.jni;

/**
 * Implement this interface to get notified when an action completes
 * or an error occurs.
 */
public interface CONNSECCallback {
	/**
	 * Called when the action completes the result data.
	 *
	 * @param action ID of the action
	 * @param actionResult result data of action
	 */
	void connsecCallback(int action, CONNSECActionResultT actionResult);	
}
