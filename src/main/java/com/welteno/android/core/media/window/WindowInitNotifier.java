/*
 * Posted by the ListAssetWindow constructor. It reads the listener when it runs, so closing the
 * window first suppresses onWindowOpened.
 */
package com.welteno.android.core.media.window;

import com.welteno.android.core.data.Identifiable;

class WindowInitNotifier<T extends Identifiable> implements Runnable {

	final ListAssetWindow<T> window;

	WindowInitNotifier(ListAssetWindow<T> window) {
		this.window = window;
	}

	@Override
	public void run() {
		if (this.window.listener != null) {
			this.window.listener.onWindowOpened(this.window);
		}
	}
}
