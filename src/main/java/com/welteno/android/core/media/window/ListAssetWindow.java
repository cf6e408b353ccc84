/*
 * Steps through a fixed copy of a list one item at a time and reports moves to a listener on the
 * main thread. The constructor posts a WindowInitNotifier, so onWindowOpened arrives on the main
 * looper after construction. moveNext and movePrevious update the position first. They then call
 * onWindowMoved directly when already on the main thread, or otherwise send message what 0
 * carrying both items to WindowHandlerCallback. After close, the peek, get and move calls throw,
 * and hasNext and hasPrevious return false.
 */
package com.welteno.android.core.media.window;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welteno.android.core.data.Identifiable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListAssetWindow<T extends Identifiable> implements
		AssetWindow<T> {

	private List<T> items;
	private int position;
	AssetWindowListener<T> listener;
	private final Handler handler;

	@SuppressWarnings("unchecked")
	public ListAssetWindow(List<T> items, int position,
			AssetWindowListener<T> listener) {
		// Copied so that later changes by the caller do not shift the window. A position at or
		// past the end makes getCurrent throw.
		this.items = items != null ? new ArrayList<T>(items) : Collections
				.<T> emptyList();
		this.position = position;
		this.listener = listener;
		this.handler = new Handler(Looper.getMainLooper(),
				new WindowHandlerCallback<T>(this));
		if (this.listener != null) {
			handler.post(new WindowInitNotifier(this));
		}
	}

	@Override
	public void close() {
		listener = null;
		items = null;
		position = 0;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public T peekNext() {
		// Example: with 5 items, a next item exists only at positions 0 to 3.
		if (items == null || position + 1 >= items.size()) {
			throw new IndexOutOfBoundsException();
		}
		return items.get(position + 1);
	}

	@Override
	public T peekPrevious() {
		if (items == null || position <= 0) {
			throw new IndexOutOfBoundsException();
		}
		return items.get(position - 1);
	}

	@Override
	public boolean hasNext() {
		return items != null && position + 1 < items.size();
	}

	@Override
	public boolean hasPrevious() {
		return items != null && position > 0;
	}

	@Override
	public T getCurrent() {
		if (items == null || position >= items.size()) {
			throw new IndexOutOfBoundsException();
		}
		return items.get(position);
	}

	@Override
	public void moveNext() {
		if (items == null || position + 1 >= items.size()) {
			throw new IndexOutOfBoundsException();
		}
		// The old and new items are read on either side of the increment, so the listener already
		// sees the new position. Off the main thread the items travel in a Bundle under the keys
		// that WindowHandlerCallback reads.
		if (this.listener != null) {
			T oldAsset = getCurrent();
			position++;
			T newAsset = getCurrent();
			if (Looper.getMainLooper().getThread()
					.equals(Thread.currentThread())) {
				listener.onWindowMoved(this, oldAsset, newAsset);
			} else {
				Message msg = handler.obtainMessage(0);
				Bundle data = new Bundle();
				data.putSerializable("WindowWatcherHandlerCallback:PreAsset",
						oldAsset);
				data.putSerializable("WindowWatcherHandlerCallback:PostAsset",
						newAsset);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} else {
			position++;
		}
	}

	@Override
	public void movePrevious() {
		if (items == null || position <= 0) {
			throw new IndexOutOfBoundsException();
		}
		if (this.listener != null) {
			T oldAsset = getCurrent();
			position--;
			T newAsset = getCurrent();
			if (Looper.getMainLooper().getThread()
					.equals(Thread.currentThread())) {
				listener.onWindowMoved(this, oldAsset, newAsset);
			} else {
				Message msg = handler.obtainMessage(0);
				Bundle data = new Bundle();
				data.putSerializable("WindowWatcherHandlerCallback:PreAsset",
						oldAsset);
				data.putSerializable("WindowWatcherHandlerCallback:PostAsset",
						newAsset);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} else {
			position--;
		}
	}

}
