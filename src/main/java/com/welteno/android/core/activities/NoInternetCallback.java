/*
 * A network-monitor listener that opens NetAccessActivity's no-internet screen whenever access is
 * reported disabled; a change back to enabled is ignored.
 */
package com.welteno.android.core.activities;

import com.welteno.android.core.util.AccessListener;

class NoInternetCallback implements AccessListener {

    private final NetAccessActivity activity;
    NoInternetCallback(NetAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccessChanged(boolean isEnabled) {
        if (!isEnabled) {
            activity.showNoInternetAccess();
        }
    }
}
