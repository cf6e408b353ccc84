package com.welteno.android.core.widgets.search;

import android.view.View;

import com.welteno.android.core.data.Identifiable;

import java.util.List;

/**
 * Interface for a listener on a search result selected event.
 * 
 */
public interface SearchResultListener {

	/**
	 * Called when a search result has been selected.
	 * 
	 * @param searchResultView
	 *            the view for the selected result.
	 * @param result
	 *            the selected element.
	 * @param position
	 *            the position of the selected element in the result list.
	 * @param results
	 *            the list of search results.
	 */
	void onResultSelected(View searchResultView, Identifiable result, int position, List<Identifiable> results);

}
