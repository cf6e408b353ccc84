/*
 * Posted after MediaViewCreator reads the total count; unless released, marks the loader ready and
 * notifies listeners.
 */
package com.welteno.android.core.lazy;

class MediaViewReadyRunnable implements Runnable {
	final MediaViewCreator creator;

	MediaViewReadyRunnable(MediaViewCreator creator) {
		this.creator = creator;
	}

	public void run() {
		if (!creator.loader.released) {
			creator.loader.ready = true;
			creator.loader.notifyListeners();
		}
	}
}
