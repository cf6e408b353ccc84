package com.welteno.android.core.lazy;

import android.os.Handler;
import android.util.SparseArray;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * 
 * Viewpager media content loader with data input, based on an arbitrary {@link AsyncResult}.
 * 
 * <p><b> Notes:</b>
 * <ul>
 * <li>{@link MediaViewPagerLoader} -- will always notify on the given handler</li>
 * </ul>
 * </p>
 * 
 * @see AsyncResult
 */

@SuppressWarnings({ "unused", "rawtypes" })
public abstract class MediaViewPagerLoader {

	// All listener callbacks are posted to this handler.
	final Handler handler;
	volatile boolean ready;
	// Guarded by this loader. It is written by MediaViewCreator on the executor and read by
	// getLoadedCount.
	int totalCount;
	final List<MediaViewLoadListener> listeners;
	// Once set, the creator, load tasks and notifiers do nothing. Nothing shown resets it, so
	// reload after release loads nothing.
	volatile boolean released;
	final int pageSize;
	Object[] args;
	// Replaced under the loader lock by MediaViewCreator and nulled under it by release.
	AsyncResult<? extends Identifiable> mediaLoader;
	final Map<MediaViewLoadListener, LoadTask> pendingLoads;
	// Keyed by page index. MediaLoadedNotifier broadcasts to all listeners only when its page has
	// an entry here.
	final SparseArray<LoadTask> loadedItems;


	private Queryable mediaSource;

	public MediaViewPagerLoader(Queryable mediaSource, Handler h, int pageSize, Object... args) {
		super();
		this.pageSize = pageSize;
		listeners = new ArrayList<>();
		pendingLoads = new HashMap<>();
		loadedItems = new SparseArray<>();
		this.args = args;
		handler = h;
		setMediaSource(mediaSource);
	}

	protected int getPageOffset(int position) {
		// Example: pageSize 20 and page 3 give offset 60.
		return pageSize * position;
	}

	/**
	 * Override to create custom media source
	 */
	public abstract AsyncResult<? extends Identifiable> createLoader(Queryable mediaSource, int pageSize, Object... args);

	/**
	 * Wraps given items to the ready-to-render media item instances
	 */
	protected List<MediaItem> wrapItems(List<? extends Identifiable> items, int from, int to) {
		// Returns a new list with one MediaItem per entry, in the same order.
		List<MediaItem> wrapped = new ArrayList<>();

		for (Identifiable i : items) {
			wrapped.add(new MediaItem(i));
		}

		return wrapped;
	}

	/**
	 * Loads page at given position with a one-time listener
	 */
	public FutureTask<Void> loadPage(int pageIndex, MediaViewLoadListener listener) {
		// Keyed by listener, so a second call with the same listener overwrites the entry of the
		// first.
		LoadTask loadTask = new LoadTask(this, pageIndex, listener);

		pendingLoads.put(listener, loadTask);
		// Submitted to the same executor as MediaViewCreator.
		ThreadUtils.getSerialExecutor().execute(loadTask);
		return loadTask;
	}

	protected void notifyListeners() {
		// Copied so that a listener can add listeners or release during its callback.
		List<MediaViewLoadListener> arr = new ArrayList<>(listeners);

		for (MediaViewLoadListener l : arr) {
			l.onLoadStarted(getLoadedCount());
		}
	}

	public void setMediaSource(Queryable mediaSource) {
		this.mediaSource = mediaSource;
		// Stays false until MediaViewReadyRunnable runs on the handler.
		ready = false;
		ThreadUtils.getSerialExecutor().execute(new MediaViewCreator(this, mediaSource));
	}

	public void addListener(MediaViewLoadListener mvl) {
		// Duplicates are ignored, so each listener is notified once per event.
		if (!listeners.contains(mvl)) {
			listeners.add(mvl);
		}
	}

	public void reload(Object... args) {
		this.args = args;
		setMediaSource(mediaSource);
	}

	public int getLoadedCount() {
		synchronized (this) {
			return totalCount;
		}
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Returns the number of items per page
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Releases the data source and removes all listeners
	 */
	public void release() {
		// Set first so that tasks already queued exit early.
		released = true;
		ready = false;

		// tell the data source to destroy itself and drop it
		synchronized (this) {
			if (mediaLoader != null) {
				mediaLoader.destroy();
				mediaLoader = null;
			}
		}

		listeners.clear();
	}

}
