package com.welteno.android.core.data;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Result with no items and no state. One instance is shared for every element type, which the
 * unchecked cast in getEmpty relies on.
 */
final class EmptyResult<T extends Identifiable> implements AsyncResult<T> {

	private EmptyResult() {
	}

	private static EmptyResult<?> instance;

	@SuppressWarnings("unchecked")
	static <T extends Identifiable> EmptyResult<T> getEmpty() {
		// Created lazily on first use; the lock keeps it to one instance.
		if (instance == null) {
			synchronized (EmptyResult.class) {
				if (instance == null) {
					instance = new EmptyResult<T>();
				}
			}
		}
		return (EmptyResult<T>) instance;
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.data.AsyncResult#getWindowLength()
	 */
	@Override
	public int getWindowLength() {
		// Fixed window length; nothing in this class changes it.
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.data.AsyncResult#moveWindow(int)
	 */
	@Override
	public void moveWindow(int _offset) {
		// no op
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.data.AsyncResult#addListener(com.welteno.android.core.data.ResultListener)
	 */
	@Override
	public void addListener(ResultListener _listener) {
		// A null listener is ignored. The callback is posted to the main looper, so it runs later
		// on the main thread and never inside addListener. Listeners are not kept, so reload
		// notifies no one.
		if (_listener != null) {
			new Handler(Looper.getMainLooper()).post(new ListenerNotifier(this, _listener));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.data.AsyncResult#getWindowStart()
	 */
	@Override
	public int getWindowStart() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.data.AsyncResult#getItems()
	 */
	@Override
	public List<T> getItems() {
		return Collections.emptyList();
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.data.AsyncResult#destroy()
	 */
	@Override
	public void destroy() {
		// no op
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.data.AsyncResult#reload()
	 */
	@Override
	public void reload() {
		// no op
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.data.AsyncResult#isDestroyed()
	 */
	@Override
	public boolean isDestroyed() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.data.AsyncResult#getTotalCount()
	 */
	@Override
	public int getTotalCount() {
		return 0;
	}

}
