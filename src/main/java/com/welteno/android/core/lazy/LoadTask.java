/*
 * Runs a DataLoadTask as a cancellable future on the loader's serial executor.
 */
package com.welteno.android.core.lazy;

import java.util.concurrent.FutureTask;

class LoadTask extends FutureTask<Void> {
	final MediaViewPagerLoader loader;
	private MediaViewLoadListener listener;

	public LoadTask(MediaViewPagerLoader parent, int position, MediaViewLoadListener listener) {
		super(new DataLoadTask(parent, position, listener), null);

		this.loader = parent;
		this.listener = listener;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Dropping the entry makes MediaLoadedNotifier skip this listener's one-time callback even
		// if results arrive.
		loader.pendingLoads.remove(listener);
		return super.cancel(mayInterruptIfRunning);
	}
}
