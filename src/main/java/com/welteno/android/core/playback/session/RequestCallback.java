package com.welteno.android.core.playback.session;

/**
 * The RequestCallback defines the call back events for asynchronous
 * requests to a {@link PlaybackSession}.
 */
public interface RequestCallback {

	/**
	 * Callback operation to be notified when the operation succeeded.
	 */
	void onSuccess();
	
	/**
	 * Callback operation to be notified when the operation failed
	 * 
	 * @param ex the exception why the request failed
	 */
	void onError(SessionException ex);
}
