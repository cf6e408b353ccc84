package com.welteno.android.core.lazy;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.util.AppLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

class DataLoadTask implements Runnable {
	final MediaViewPagerLoader loader;
	final int position;
	final MediaViewLoadListener listener;

	DataLoadTask(MediaViewPagerLoader l, int position, MediaViewLoadListener listener) {
		this.loader = l;
		this.position = position;
		this.listener = listener;
	}

	public void run() {
		try {
			if (!loader.released) {
				// get offset
				int offset = loader.getPageOffset(position);
				int totalItems = 0;
				boolean totalRead = false;

				// retry until the total amount of items could be read
				while (!totalRead) {

					try {
						totalItems = loader.mediaLoader.getTotalCount();
						totalRead = true;
					}
					catch (TimeoutException te) {
						// do nothing, just loop only
					}

					if (totalRead) {
						List<? extends Identifiable> mediaItems = Collections.emptyList();

						// check if offset is within range
						if (offset <= totalItems) {
							boolean success = false;

							// setting the position of that data set
							while (!success) {
								try {
									// The position must be set before getItems, so the read starts
									// at this page's offset.
									loader.mediaLoader.moveWindow(offset);
									success = true;
								}
								catch (TimeoutException te) {
									// do nothing
								}
							}

							success = false;

							while (!success) {
								// read the data
								try {
									mediaItems = loader.mediaLoader.getItems();
									success = true;
								}
								catch (TimeoutException te) {
									// do nothing
								}
							}
						}

						// no need in locking now
						List<MediaItem> mediaItemsWrapped = loader.wrapItems(mediaItems, position, totalItems);

						// An interrupt, such as from LoadTask.cancel(true), drops the result and
						// the pending entry instead of posting.
						if (Thread.currentThread().isInterrupted()) {
							loader.pendingLoads.remove(listener);
						}
						else {
							loader.handler.post(new MediaLoadedNotifier(loader, mediaItemsWrapped, position, listener));
						}
					}
				}
			}
		}
		catch (Throwable t) {
			// Failures are only logged. The listener is never told, and its pending entry stays.
			AppLog.e("MediaViewPager", "Error while loading data of media view!", t);
		}
	}
}
