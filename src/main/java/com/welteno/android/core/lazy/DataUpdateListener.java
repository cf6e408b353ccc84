package com.welteno.android.core.lazy;

import android.os.Looper;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.util.AppLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Receives results from the data source, possibly off the main thread, and applies them on the
 * main thread.
 */
class DataUpdateListener implements ResultListener {
	final LazyMediaObjectAdapter adapter;

	DataUpdateListener(LazyMediaObjectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onResult(AsyncResult<? extends Identifiable> sender) {
		// A timeout leaves this empty, so the adapter is cleared rather than kept stale.
		List<?> tempItems = (List) Collections.emptyList();

		try {
			tempItems = sender.getItems();
		}
		catch (TimeoutException te) {
			AppLog.wtf("ALazyMediaObjectAdapter", "This should not have happend!", te);
		}

		List finalItems = tempItems;

		// if we are on main thread... then update instantly
		// first set items, notify class listener
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			AppLog.d("ALazyMediaObjectAdapter", "notifyViewUpdated(): dataUpdated, " + finalItems.size() + " items");
			adapter.items = finalItems;
			adapter.setItems(adapter.items);
		}
		else {
			// use the handler to post data to the main thread
			// then notify view
			adapter.mainHandler.post(new DataUpdateRunnable(this).withItems(finalItems));
		}
	}
}
