/*
 * Handles the parental PIN result for the pager activity. Success sets parentalVerified, and
 * failure does nothing here. Dismissal closes the dialog and returns the user to the provider
 * list.
 */
package com.welteno.android.module.vod;

import android.content.Intent;

import com.welteno.android.core.widgets.parental.PinResultListener;

class PagerParentalListener implements PinResultListener {

	final VodPagerActivity activity;

	PagerParentalListener(VodPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPinSuccess() {
		activity.parentalVerified = true;
	}

	@Override
	public void onPinFailure() {
		// do nothing.
	}

	@Override
	public void onPinDismissed() {
		activity.parentalDialog.dismiss();
		// Send user to the Content Providers page.
		final Intent providers = new Intent(activity.getBaseContext(), VodProviderListActivity.class);
		// CLEAR_TOP reuses an existing provider list in the task and closes the activities above
		// it.
		providers.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(providers);
	}
}
