/*
 * Receives notices from an asset window when it opens and around each move, with the old and new
 * items.
 */
package com.welteno.android.core.media.window;

import com.welteno.android.core.data.Identifiable;

public interface AssetWindowListener<T extends Identifiable> {

	void onWindowOpened(AssetWindow<T> watcher);

	void onWindowMoving(AssetWindow<T> watcher, T old, T _new);

	void onWindowMoved(AssetWindow<T> watcher, T old, T _new);
}
