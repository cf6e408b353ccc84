/*
 * Hides the activity's search icon and filter text while search is shown, and restores both when
 * it is hidden. The filter text view may be null, so it is checked, while the search icon is
 * expected to exist.
 */
package com.welteno.android.module.epg;

import android.view.View;

import com.welteno.android.core.widgets.search.SearchVisibilityListener;

/*package-local*/ class SearchViewListener implements SearchVisibilityListener {
    final EpgServiceAssetsListActivity activity;
    /*package-local*/ SearchViewListener(EpgServiceAssetsListActivity epgServiceAssetsListActivity) {
	activity = epgServiceAssetsListActivity;
    }

    @Override
    public void onSearchShown() {
	activity.findViewById(EpgViewIds.searchIcon).setVisibility(View.GONE);
	if (activity.filterTextView != null) {
	    activity.filterTextView.setVisibility(View.GONE);
	}
    }

    @Override
    public void onSearchHidden() {
	activity.findViewById(EpgViewIds.searchIcon).setVisibility(View.VISIBLE);
	if (activity.filterTextView != null) {
	    activity.filterTextView.setVisibility(View.VISIBLE);
	}
    }
}
