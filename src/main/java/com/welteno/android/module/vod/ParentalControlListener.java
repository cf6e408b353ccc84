/*
 * Reacts to the result of a PIN prompt on the VOD provider list: success sets the activity's
 * isLoading flag, failure does nothing, and dismissal clears the flag, resets the guard's prompt
 * and restarts the list activity.
 */
package com.welteno.android.module.vod;

import android.content.Intent;

import com.welteno.android.core.widgets.parental.PinResultListener;

class ParentalControlListener implements PinResultListener {
    final VodProviderListActivity activity;

    ParentalControlListener(VodProviderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPinSuccess() {
        activity.isLoading = true;
    }

    @Override
    public void onPinFailure() {
    }

    @Override
    public void onPinDismissed() {
        activity.isLoading = false;
        activity.parentalGuard.resetPrompt();

        Intent intent = new Intent(activity.getBaseContext(), VodProviderListActivity.class);
        // CLEAR_TOP closes any activities stacked above an existing list activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
