/*
 * Click handler that keeps the service assets list activity it was built with and ignores which
 * view was clicked.
 */
package com.welteno.android.module.epg;

import android.view.View;

/**
 * Opens the activity's search controller when clicked.
 */
class ServiceAssetsListSearchClickListener implements View.OnClickListener {
	final EpgServiceAssetsListActivity activity;

	ServiceAssetsListSearchClickListener(EpgServiceAssetsListActivity epgServiceAssetsListActivity) {
		activity = epgServiceAssetsListActivity;
	}

	@Override
	public void onClick(View v) {
		// searchController is read on each click, so it must be set before the first click.
		activity.searchController.show();
	}
}
