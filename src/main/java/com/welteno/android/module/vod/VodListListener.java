/*
 * Passes load events to the owning adapter. A load start rebuilds the grid, and finished items are
 * bound only when the load code equals the adapter's current position, so results for another
 * position are dropped.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.lazy.MediaViewLoadListener;

import java.util.List;

class VodListListener implements MediaViewLoadListener {

	final VodGridAdapter owner;

	VodListListener(VodGridAdapter owner) {
		
		this.owner = owner;
	}

	@Override
	public void onLoadStarted(int loadCode) {

		owner.buildGrid();
	}

	@Override
	public void onLoadFinished(int loadCode, List<MediaItem> itemsList) {

		if (loadCode == owner.position) {

			owner.bindVods(itemsList);
		}
	}

}
