package com.welteno.android.core.widgets.internet;

import com.welteno.android.core.util.AccessListener;

class NoInternetResultListener implements AccessListener {
    final NoInternetAccessActivity activity;

    NoInternetResultListener(NoInternetAccessActivity activity) {
        this.activity = activity;
    }

    /**
     * Notification that the network access status has changed.
     */
    @Override
    public void onAccessChanged(boolean canAccess) {
        // A loss of access is ignored, so the screen stays open while offline.
        if (canAccess) {
            // Close out the splash screen.
            activity.finish();
        }
    }
}
