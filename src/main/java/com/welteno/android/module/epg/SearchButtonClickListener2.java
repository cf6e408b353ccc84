package com.welteno.android.module.epg;

import android.view.View;

/**
 * Opens the activity's search controller when clicked.
 */
class SearchButtonClickListener2 implements View.OnClickListener {
	final EpgServiceAssetsListActivity activity;

	SearchButtonClickListener2(EpgServiceAssetsListActivity epgServiceAssetsListActivity) {
		activity = epgServiceAssetsListActivity;
	}

	@Override
	public void onClick(View v) {
		activity.searchController.show();
	}
}
