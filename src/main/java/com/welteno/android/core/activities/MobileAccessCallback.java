/*
 * A network-monitor listener that opens NetAccessActivity's mobile-access screen when mobile
 * access turns on; a change to disabled is ignored.
 */
package com.welteno.android.core.activities;

import com.welteno.android.core.util.MobileAccessListener;

class MobileAccessCallback implements MobileAccessListener {

    private final NetAccessActivity activity;
    MobileAccessCallback(NetAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMobileAccessChanged(boolean isEnabled) {
        if (isEnabled) {
            activity.showMobileAccessEnabled();
        }
    }
}
