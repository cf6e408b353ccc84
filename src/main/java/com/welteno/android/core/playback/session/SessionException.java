package com.welteno.android.core.playback.session;

/**
 * Exception to indicate that {@link PlaybackSession} operations failed.
 *
 */
public class SessionException extends Exception {
	
	private static final long serialVersionUID = 6093095392188482981L;

	public SessionException() {
		super();
	}
	
	public SessionException(String tag) {
		super(tag);
	}
	
	/**
	 * Keeps the underlying failure as the cause, so callers can still inspect the original
	 * exception.
	 */
	public SessionException(String tag, Throwable cause) {
		super(tag,cause);
	}
}
