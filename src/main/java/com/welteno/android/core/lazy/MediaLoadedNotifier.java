/*
 * Delivers a loaded page on the loader's handler to registered listeners when loadedItems marks
 * the position, and to the one-time requester.
 */
package com.welteno.android.core.lazy;

import java.util.List;

class MediaLoadedNotifier implements Runnable {
	final MediaViewPagerLoader loader;
	private final int position;
	private final List<MediaItem> mediaItems;

	private final MediaViewLoadListener listener;

	public MediaLoadedNotifier(MediaViewPagerLoader loader, List mediaItems, int position, MediaViewLoadListener listener) {
		super();
		this.loader = loader;
		this.position = position;
		this.mediaItems = mediaItems;
		this.listener = listener;
	}

	public void run() {
		if (!loader.released) {
			if (loader.loadedItems.get(position) != null) {
				for (MediaViewLoadListener l : loader.listeners) {
					l.onLoadFinished(position, mediaItems);
				}

				// Clearing the mark stops a later load of this page from broadcasting again.
				loader.loadedItems.remove(position);
			}

			// one-time listener here!
			if (listener != null) {
				// Null means cancelled or already delivered; removing the entry keeps this
				// callback to at most one.
				LoadTask lt = loader.pendingLoads.remove(listener);

				if (lt != null) {
					listener.onLoadFinished(position, mediaItems);
				}
			}
		}
	}
}
