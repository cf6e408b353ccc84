/*
 * Shows the pager activity's search view when its view is clicked.
 */
package com.welteno.android.module.vod;

import android.view.View;

class PagerSearchClickListener implements View.OnClickListener {
	final VodPagerActivity activity;

	PagerSearchClickListener(VodPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		activity.searchView.show();
	}
}
