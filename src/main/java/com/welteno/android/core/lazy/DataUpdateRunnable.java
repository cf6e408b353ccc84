/*
 * Posted to the main handler by DataUpdateListener, so the adapter's items are replaced and
 * observers notified on the main thread.
 */
package com.welteno.android.core.lazy;

import com.welteno.android.core.util.AppLog;

import java.util.List;

class DataUpdateRunnable implements Runnable {
	final DataUpdateListener listener;
	List items;

	DataUpdateRunnable(DataUpdateListener l) {
		this.listener = l;
	}

	/**
	 * Returns itself so it can be built and posted in one expression.
	 */
	Runnable withItems(List items) {
		this.items = items;
		return this;
	}

	@Override
	public void run() {
		// set items and notify
		AppLog.d("ALazyMediaObjectAdapter", "notifyViewUpdated(): dataUpdated, " + items.size() + " items");
		listener.adapter.items = items;
		listener.adapter.setItems(listener.adapter.items);
	}
}
