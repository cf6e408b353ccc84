package com.welteno.android.core.lazy;

import java.util.List;

/**
 * 
 * A listener used for fetching data from {@link MediaViewPagerLoader}
 */

public interface MediaViewLoadListener {
	/**
	 * Receives the count read by MediaViewCreator, on the loader's handler.
	 */
	void onLoadStarted(int amountOfItems);

	/**
	 * The first argument is the page index given to loadPage, not an item offset.
	 */
	void onLoadFinished(int offset, List<MediaItem> mediaItems);
}
