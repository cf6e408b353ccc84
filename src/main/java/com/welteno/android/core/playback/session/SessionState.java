package com.welteno.android.core.playback.session;

/**
 * State of a playback session.
 */
public enum SessionState {

	/**
	 * These two values are the only states; there is no transitional state.
	 */
	OK,
	DEAD,
}
