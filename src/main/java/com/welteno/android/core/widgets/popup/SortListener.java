/*
 * Receives the newly chosen sort value after a different one is tapped.
 */
package com.welteno.android.core.widgets.popup;

public interface SortListener {
	void onSortChanged(String newSortType);
}
