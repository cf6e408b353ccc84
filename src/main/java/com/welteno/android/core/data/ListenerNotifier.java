/*
 * Runnable that EmptyResult.addListener posts to the main looper; when run, it passes that empty
 * result to the listener's onResult.
 */
package com.welteno.android.core.data;

class ListenerNotifier implements Runnable {
	
	final EmptyResult<?> result;
	final ResultListener listener;

	ListenerNotifier(EmptyResult<?> result, ResultListener _listener) {
		this.result=result;
		listener=_listener;
	}

	@Override
	public void run() {
		listener.onResult(result);
	}

}
