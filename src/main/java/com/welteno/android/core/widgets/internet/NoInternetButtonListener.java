package com.welteno.android.core.widgets.internet;

import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.popup.PopupCallback;

class NoInternetButtonListener implements PopupCallback {
    final NoInternetAccessActivity activity;

    NoInternetButtonListener(NoInternetAccessActivity activity) {
        this.activity = activity;
    }

    /**
     * The user has clicked a button on the dialog.
     *
     * @param theAction - The action the user clicked.
     */
    @Override
    public void onAction(String theAction) {
        // Every button does the same thing, whatever its label. This listener does not close the
        // screen itself.
        NetworkMonitor.getInstance().setAccessEnabled(true);
    }
}
