package com.welteno.android.core.lazy;

import com.welteno.android.core.data.Identifiable;

import java.util.List;

/**
 * 
 * Interface for data change events.
 *
 * @param <T> the item type
 */

public interface OnDataChangedListener<T extends Identifiable> {
	/**
	 * Always called on the main thread, after notifyDataSetChanged has run.
	 */
	void onItemsLoaded(LazyMediaObjectAdapter<T> sender, List<T> newItems);

}
