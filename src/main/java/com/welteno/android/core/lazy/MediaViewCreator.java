package com.welteno.android.core.lazy;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.util.AppLog;

import java.util.concurrent.TimeoutException;

/**
 * Swaps in a new data source for the loader, reads its count, and then posts readiness to the
 * handler.
 */
class MediaViewCreator implements Runnable {
	final MediaViewPagerLoader loader;
	final Queryable mediaSource;

	MediaViewCreator(MediaViewPagerLoader l, Queryable ms) {
		super();
		this.loader = l;
		this.mediaSource = ms;
	}

	public void run() {
		try {
			if (!loader.released) {
				AsyncResult<?> tmpMediaLoader;
				boolean loaded = false;

				// release the old data
				synchronized (loader) {
					// Done under the loader lock, like release(), so the two never destroy the
					// same source twice.
					if (loader.mediaLoader != null) {
						loader.mediaLoader.destroy();
						loader.mediaLoader = null;
					}

					// set the async result
					loader.mediaLoader = loader.createLoader(mediaSource, loader.pageSize, loader.args);

					// A local copy, so the polling below needs no lock and keeps working if
					// release nulls the field.
					tmpMediaLoader = loader.mediaLoader;
				}

				// Retries on every timeout with no delay or limit. released is not checked inside
				// this loop.
				while (!loaded) {
					try {
						// get the amount of items
						int ct = tmpMediaLoader.getTotalCount();

						// acquire the lock
						synchronized (loader) {
							loader.totalCount = ct;
							loaded = true;
						}
					}
					catch (TimeoutException e) {
						// just loop here
					}
				}

				// notify of a ready one on the handler
				loader.handler.post(new MediaViewReadyRunnable(this));
			}
		}
		catch (Throwable t) {
			AppLog.e("MediaViewPager", "Could not create media view!", t);

			// If createLoader threw, mediaLoader is null here and the loader is marked released,
			// so later tasks do nothing.
			if (loader.mediaLoader == null) {
				loader.ready = false;
				loader.released = true;
			}
		}
	}
}
