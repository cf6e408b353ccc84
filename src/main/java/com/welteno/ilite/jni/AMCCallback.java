package com.welteno.ilite.jni;

/**
 * Invoked on a thread from AMCVIEW's notification pool, not on the native caller's thread.
 */
public interface AMCCallback {
	/**
	 * Called from the internal implementation when a view reports its status.
	 * @param view the ID of a view that completed execution of a command
	 * @param status the command response status
	 */
	public void amcInternalCallback(int view, int status);

}
