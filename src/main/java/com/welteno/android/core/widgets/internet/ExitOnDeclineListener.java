package com.welteno.android.core.widgets.internet;

import com.welteno.android.core.util.MobileAccessListener;

class ExitOnDeclineListener implements MobileAccessListener {
    final InternetMobileAccessActivity activity;

    ExitOnDeclineListener(InternetMobileAccessActivity activity) {
        this.activity = activity;
    }

    /**
     * Notification that the mobile access status has changed.
     *
     * @param canAccess - Are we allowed to access the mobile network?
     */
    @Override
    public void onMobileAccessChanged(boolean canAccess) {
        // Only a loss of mobile access closes the screen. true leaves the dialog in place.
        if (!canAccess) {
            activity.finish();
        }
    }
}
