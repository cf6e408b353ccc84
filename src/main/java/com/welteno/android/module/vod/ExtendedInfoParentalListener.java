/*
 * Handles the parental PIN dialog on the extended-info activity. A correct PIN sets the activity's
 * ready flag, and a wrong PIN changes nothing here. Dismissing the dialog closes it, clears ready
 * and sends the user to the provider list.
 */
package com.welteno.android.module.vod;

import android.content.Intent;

import com.welteno.android.core.widgets.parental.PinResultListener;

class ExtendedInfoParentalListener implements PinResultListener {

    final VodExtendedInfoActivity activity;

    ExtendedInfoParentalListener(VodExtendedInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPinSuccess() {
        activity.ready = true;
    }

    @Override
    public void onPinFailure() {
        // do nothing.
    }

    @Override
    public void onPinDismissed() {
        activity.parentalDialog.dismiss();
        activity.ready = false;
        // Send user to the Content Providers page.
        final Intent providers = new Intent(activity.getBaseContext(), VodProviderListActivity.class);
        // With CLEAR_TOP, an existing provider list in the task is reused and the activities above
        // it are closed.
        providers.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(providers);
    }
}
