/*
 * On onLoadStarted, stores the total on the owner and requests each page with its own
 * RadioPageListener.
 */
package com.welteno.android.module.radio;

import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.lazy.MediaViewLoadListener;

import java.util.List;

class RadioCountListener implements MediaViewLoadListener {

	RadioCountListener(RadioCatalogLoader owner) {
		this.owner = owner;
	}

	final RadioCatalogLoader owner;

	@Override
	public void onLoadStarted(int totalCount) {
		owner.totalCount = totalCount;
		// Ceiling division: 25 items with page size 10 give 3 pages; a total of 0 still gives 1.
		int pageCount = (owner.totalCount - 1) / owner.pageSize + 1;
		for (int i = 0; i < pageCount; i++) {
			owner.pageRequest.loadPage(i, new RadioPageListener(owner));
		}

	}

	@Override
	public void onLoadFinished(int totalCount, List<MediaItem> page) {
	}

}
