/*
 * Launches an activity only after a registration step reports success: on success the stored
 * intent and request code go to the extended-info activity's startActivityForResult, and on
 * failure nothing starts.
 */
package com.welteno.android.module.vod;

import android.content.Intent;

import com.welteno.android.core.activities.RegistrationCallback;

class ActivityLaunchCallback implements RegistrationCallback {
    final VodExtendedInfoActivity activity;
    final Intent intent;
    final int requestCode;

    ActivityLaunchCallback(VodExtendedInfoActivity activity, Intent intent, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public void onRegistrationSuccess() {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRegistrationFailed() {
        // Just do nothing.
    }
}
