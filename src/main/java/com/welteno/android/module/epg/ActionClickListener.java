/*
 * Opens the search UI of EpgEventAssetActivity on click by calling show() on the activity's
 * searchController.
 */
package com.welteno.android.module.epg;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final EpgEventAssetActivity activity;

	ActionClickListener(final EpgEventAssetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.searchController.show();
	}
}
