/*
 * Base for an asynchronous result that may finish before anyone listens. Built with pending true,
 * it calls onResult at once for the first addListener call, provided that listener is not null.
 * addListener replaces any earlier listener and always clears pending, so later listeners get no
 * immediate callback.
 */
package com.welteno.android.core.media.window;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ResultListener;

public abstract class AbstractObservable<T extends Identifiable> implements AsyncResult<T> {

	protected volatile ResultListener listener;
	protected volatile boolean pending;

	protected AbstractObservable() {
		this(false);
	}

	protected AbstractObservable(boolean pending) {
		this.pending = pending;
	}

	@Override
	public void addListener(ResultListener listener) {
		boolean wasReady = pending && (listener != null);
		this.listener = listener;
		pending = false;
		if (wasReady) {
			this.listener.onResult(this);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		listener = null;
		pending = false;
	}

}
