package com.welteno.android.core.widgets.internet;

import android.os.Handler;

import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.popup.PopupCallback;

/**
 * The WifiDialogButtonListener responds to actions clicked by the user on the wifi dialog.
 */
class WifiDialogButtonListener implements PopupCallback {
    final InternetMobileAccessActivity activity;

    WifiDialogButtonListener(InternetMobileAccessActivity activity) {
        this.activity = activity;
    }

    /**
     * The user has selected an action.
     *
     * @param theAction - The action's text label.
     */
    @Override
    public void onAction(String theAction) {
        // The clicked label is compared to the wait button's text. Any other label, including the
        // agree button, enables mobile access and closes the screen. A null label throws
        // NullPointerException.
        if (theAction.equals(activity.getResources().getString(StringRes.no_wifi_wait_button))) {
            // Leave to the homescreen once the dialog has been handled.
            new Handler().post(new RetryAccessRunnable(this));
        } else {
            // Access is enabled before finishing, so the choice holds after the screen is gone.
            NetworkMonitor.getInstance().setMobileAccessEnabled(true);
            activity.finish();
        }
    }
}
