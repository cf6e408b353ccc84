/*
 * Main-thread handler callback for ListAssetWindow moves made on other threads. For message what 0
 * it reads the previous and new items from the Bundle keys written by moveNext and movePrevious
 * and passes them to onWindowMoved. The window is held weakly: if it has been collected, the
 * message is left unhandled, and if it has been closed, its null listener means nothing is sent.
 */
package com.welteno.android.core.media.window;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welteno.android.core.data.Identifiable;

import java.lang.ref.WeakReference;

class WindowHandlerCallback<T extends Identifiable> implements
		Handler.Callback {

	private final WeakReference<ListAssetWindow<T>> windowRef;

	public WindowHandlerCallback(ListAssetWindow<T> window) {
		this.windowRef = new WeakReference<ListAssetWindow<T>>(window);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		ListAssetWindow<T> window = windowRef.get();
		if (window != null && msg != null) {
			switch (msg.what) {
			case 0:
				if (!handled) {
					T old_asset = null;
					T new_asset = null;
					Bundle data = msg.getData();
					Object temp = data
							.getSerializable("WindowWatcherHandlerCallback:PreAsset");
					old_asset = (T) temp;
					temp = data
							.getSerializable("WindowWatcherHandlerCallback:PostAsset");
					new_asset = (T) temp;

					AssetWindowListener<T> watcher = window.listener;
					if (watcher != null) {
						watcher.onWindowMoved(window, old_asset, new_asset);
					}
					handled = true;
					break;
				}
			}
		}
		return handled;
	}
}
