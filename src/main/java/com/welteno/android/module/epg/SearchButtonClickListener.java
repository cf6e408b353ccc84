/*
 * A click opens the search UI of EpgEventAssetsListActivity by calling show() on its
 * searchController.
 */
package com.welteno.android.module.epg;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
	final EpgEventAssetsListActivity activity;

	SearchButtonClickListener(final EpgEventAssetsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.searchController.show();
	}
}
