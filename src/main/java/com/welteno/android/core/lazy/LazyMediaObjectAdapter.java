package com.welteno.android.core.lazy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;

import java.util.Collections;
import java.util.List;

/**
 * 
 * The base class for lazy media object adapters
 *
 * <p>
 * Asynchronously loads using the provided {@link AsyncResult}
 * </p>
 * <p>
 * Creates lazy bitmaps
 * </p>
 *
 * @param <T> the item type
 */
@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
public abstract class LazyMediaObjectAdapter<T extends Identifiable> extends LazyBitmapAdapter {
	// May be null, and setItems then only notifies the adapter.
	private OnDataChangedListener<T> listener;
	private volatile AsyncResult<T> dataSource;
	// Starts empty so getCount is 0 before the first result. The whole list is replaced on the
	// main thread and is never changed in place.
	public List<T> items = Collections.emptyList();
	// Bound to the main looper so that results from worker threads are applied on the UI thread.
	Handler mainHandler = new Handler(Looper.getMainLooper());

	public LazyMediaObjectAdapter(Context context, AsyncResult<T> dataSource, OnDataChangedListener<T> listener) {
		// The application context is kept, so the adapter holds no activity.
		super(context.getApplicationContext());
		this.listener = listener;
		this.dataSource = dataSource;
		this.dataSource.addListener(new DataUpdateListener(this));
	}

	public int getItemPosition(T item) {
		// Returns -1 when the item is absent. Matching uses equals of T.
		return items.indexOf(item);
	}

	public void setListener(OnDataChangedListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public T getTypedItem(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getTypedItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Notifies the adapter and the listener about changed items
	 */
	public void setItems(List<T> items) {
		// The adapter reads the items field, not this parameter, so callers assign the field
		// first, as DataUpdateListener does.
		notifyDataSetChanged();

		if (listener != null) {
			listener.onItemsLoaded(this, items);
		}
	}

	/**
	 * Returns the current items
	 */
	public List<T> getItems() {
		return items;
	}

	/**
	 * Call this method to dispose of this instance
	 */
	public void release() {
		// The field is nulled below, so a second call does nothing.
		if (dataSource != null) {
			dataSource.addListener(null);
			dataSource.destroy();
			dataSource = null;
		}
	}
}
