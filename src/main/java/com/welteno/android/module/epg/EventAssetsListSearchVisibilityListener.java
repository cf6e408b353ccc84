/*
 * While search is shown, hides the search icon and, when present, the activity's header; both are
 * made visible again when search hides.
 */
package com.welteno.android.module.epg;

import android.view.View;

import com.welteno.android.core.widgets.search.SearchVisibilityListener;

class EventAssetsListSearchVisibilityListener implements SearchVisibilityListener {
	final EpgEventAssetsListActivity activity;

	EventAssetsListSearchVisibilityListener(final EpgEventAssetsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchShown() {
		activity.findViewById(EpgViewIds.searchIcon).setVisibility(View.GONE);
		// headerView may be unset, so it is only toggled when present.
		if (activity.headerView != null) {
			activity.headerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSearchHidden() {
		activity.findViewById(EpgViewIds.searchIcon).setVisibility(View.VISIBLE);
		if (activity.headerView != null) {
			activity.headerView.setVisibility(View.VISIBLE);
		}
	}
}
