package com.welteno.android.core.media.window;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.util.AppLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Tracks a position inside a media view that is loaded as a sliding window of assets. Window data
 * is applied by the main-looper callback, and all state shared with that callback is guarded by
 * lock.
 */
public class WindowWatcher<T extends Identifiable>
	implements AssetWindow<T>
{
	protected final Object lock;
	private final ViewUpdateListener<T> mediaViewListener;
	final Handler handler;
	AsyncResult<T> mediaView;
	AssetWindowListener<T> listener;

	// Has the watcher received its first window?
	boolean initialized;

	// Current window of assets
	private List<T> windowAssets;

	// Size of the watched media view.
	private int viewSize;

	// Position of the currently watched asset.
	int position;

	// Start offset of the asset window.
	int windowStart;

	// Window size used for watching assets.
	private int windowLength;

	public WindowWatcher(AsyncResult<T> view, int pos, AssetWindowListener<T> listener)
	{
		mediaView = view;
		lock = new Object();
		windowAssets = Collections.emptyList();
		initialized = false;
		viewSize = 0;
		position = pos;
		windowStart = 0;
		// Until the first window arrives the length is unbounded, so the offset check in
		// assetAtOffset accepts any offset.
		windowLength = Integer.MAX_VALUE;
		this.listener = listener;
		// Both window updates and move notifications are handled on the main looper, so listener
		// calls always arrive on the main thread.
		handler = new Handler(Looper.getMainLooper(), new WindowWatcherHandlerCallback<T>(this));
		mediaViewListener = new ViewUpdateListener<T>(this);
		// Registered after the handler exists, because the update listener posts its messages to
		// it.
		mediaView.addListener(mediaViewListener);
	}

	/**
	 * Offsets must stay below half the window length in magnitude. A length of 10 allows -4..4,
	 * and a length of 3 or less allows only 0. Returns null when the index lies in the view but
	 * outside the loaded assets.
	 */
	private T assetAtOffset(int offset)
		throws IllegalAccessException
	{
		// Is the offset out of window range
		int windowSize = windowLength > 1 ? windowLength / 2 : 1;
		if (Math.abs(offset) >= windowSize)
			throw new IllegalAccessException("Index out of window bounds!");

		synchronized (lock) {
			// Was watcher not initialized?
			if (initialized == false) {
				throw new IllegalStateException("MediaViewWindowWatcher has not " + "been properly initialized!");
			}

			// Are we too close to the view edges?
			int index = position + offset;
			if (index < 0 || index >= viewSize) {
				throw new IndexOutOfBoundsException("Index out of view bounds!");
			}

			// Try to get this asset
			int watchedIndex = index - windowStart;
			T currentAsset = null;
			List<T> assets = windowAssets;
			int watchedSize = 0;
			if (assets != null) {
				watchedSize = assets.size();
			}
			if ((watchedIndex >= 0) && (watchedIndex < watchedSize)
					&& (assets.isEmpty() == false)) {
				currentAsset = assets.get(watchedIndex);
			}
			return currentAsset;
		}
	}

	/**
	 * Called from the main-looper callback. A null asset list is stored as empty, and the first
	 * call marks the watcher initialized.
	 */
	final void updateWindow(List<T> assets, int start, int length, int size)
	{
		synchronized (lock) {
			if (assets != null) {
				windowAssets = assets;
			}
			else {
				windowAssets = Collections.emptyList();
			}
			windowStart = start;
			windowLength = length;
			viewSize = size;
			initialized = true;
		}
	}

	@Override
	public void close()
	{
		synchronized (lock) {
			// Only the first call acts, because mediaView is null afterwards and later calls do
			// nothing.
			if (!isDestroyed()) {
				// Deregister from MediaView updates!
				mediaView.addListener(null);

				// Try to dispose the underlying mediaview
				mediaView.destroy();
				mediaView = null;
			}
		}
	}

	@Override
	public boolean isValid()
	{
		synchronized (lock) {
			return initialized;
		}
	}

	@Override
	public int getPosition()
	{
		synchronized (lock) {
			return position;
		}
	}

	/**
	 * Returns null outside the window or outside the loaded assets. It still throws
	 * IllegalStateException before the first window and IndexOutOfBoundsException at the view
	 * edges.
	 */
	@Override
	public T peekNext()
	{
		T result = null;
		try {
			result = assetAtOffset(1);
		}
		catch (IllegalAccessException ignore) {
			// Offset outside of the window: no asset
		}
		return result;
	}

	@Override
	public T peekPrevious()
	{
		T result = null;
		try {
			result = assetAtOffset(-1);
		}
		catch (IllegalAccessException ignore) {
			// Offset outside of the window: no asset
		}
		return result;
	}

	@Override
	public boolean hasNext()
	{
		synchronized (lock) {
			// Was watcher not initialized?
			if (initialized == false) {
				throw new IllegalStateException("MediaViewWindowWatcher has not " + "been properly initialized!");
			}
			// Are we too close to the view edges?
			int index = position + 1;
			return (index < viewSize);
		}
	}

	@Override
	public boolean hasPrevious()
	{
		synchronized (lock) {
			// Was watcher not initialized?
			if (initialized == false) {
				throw new IllegalStateException("MediaViewWindowWatcher has not " + "been properly initialized!");
			}
			// Are we too close to the view edges?
			return (position > 0);
		}
	}

	/**
	 * Offset 0 always passes the window check, so the IllegalAccessException branch cannot run.
	 */
	@Override
	public T getCurrent()
	{
		T current = null;
		try {
			current = assetAtOffset(0);
		}
		catch (IllegalAccessException e) {
			// Won't happen for 0 offset
			AppLog.wtf("MediaViewWindowWatcher", "IllegalAccessException thrown by getWatchedAsset()!", e);
		}
		return current;
	}

	/**
	 * Recentres the requested window on the new index. Position 9 with window length 10 gives
	 * start 5, while an unbounded length clamps the start to 0.
	 */
	@Override
	public void moveNext()
		throws TimeoutException
	{
		Bundle data = null;
		synchronized (lock) {
			// Was watcher not initialized ?
			if (initialized == false) {
				throw new IllegalStateException("MediaViewWindowWatcher has not " + "been properly initialized!");
			}

			// Are we out of boundaries for next?
			int view_index = position + 1;
			if (view_index >= viewSize) {
				throw new IndexOutOfBoundsException();
			}

			// Calculate window index for intuitive handling
			int startIndex = (view_index - (windowLength / 2));
			if (startIndex < 0) {
				startIndex = 0;
			}

			// Possible/Needs window correction?
			if (startIndex != windowStart) {
				// Requested while holding lock. The new window arrives later through the update
				// listener, so getCurrent below still reads the old window and may return null.
				mediaView.moveWindow(startIndex);
			}

			// Collect the moved assets only when someone listens
			if (listener != null) {
				// getCurrent takes lock again, which the monitor allows for the thread already
				// holding it.
				T fromAsset = getCurrent();
				position++;
				T toAsset = getCurrent();
				data = new Bundle();
				data.putSerializable(WindowWatcherHandlerCallback.PREV_ASSET_KEY, fromAsset);
				data.putSerializable(WindowWatcherHandlerCallback.POST_ASSET_KEY, toAsset);
			}
			else {
				position++;
			}
		}

		// need to pass the data to UI thread
		if (data != null) {
			Message msg = handler.obtainMessage(1);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Mirror of moveNext, with the recentred start for the previous index clamped to 0.
	 */
	@Override
	public void movePrevious()
		throws TimeoutException
	{
		Bundle data = null;
		synchronized (lock) {
			// Was watcher not initialized?
			if (initialized == false) {
				throw new IllegalStateException("MediaViewWindowWatcher has not " + "been properly initialized!");
			}

			// Are we out of boundaries for previous?
			int view_index = position - 1;
			if (view_index < 0) {
				throw new IndexOutOfBoundsException();
			}

			// Calculate window index for intuitive handling
			int startIndex = (view_index - (windowLength / 2));
			if (startIndex < 0) {
				startIndex = 0;
			}

			// Possible/Needs window correction?
			if (startIndex != windowStart) {
				mediaView.moveWindow(startIndex);
			}

			// Collect the moved assets only when someone listens
			if (listener != null) {
				T fromAsset = getCurrent();
				position--;
				T toAsset = getCurrent();
				data = new Bundle();
				data.putSerializable(WindowWatcherHandlerCallback.PREV_ASSET_KEY, fromAsset);
				data.putSerializable(WindowWatcherHandlerCallback.POST_ASSET_KEY, toAsset);
			}
			else {
				position--;
			}
		}
		// push back to UI thread
		if (data != null) {
			Message msg = handler.obtainMessage(1);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	/**
	 * True once close has run.
	 */
	public boolean isDestroyed()
	{
		synchronized (lock) {
			return (mediaView == null);
		}
	}
}
