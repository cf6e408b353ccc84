/*
 * Asks whether the mobile network may be used. Each resume registers an ExitOnDeclineListener with
 * NetworkMonitor and shows a non-cancelable confirm popup; each pause dismisses the popup and
 * unregisters the listener. Choosing the wait button makes WifiDialogButtonListener post a
 * RetryAccessRunnable, which calls exitToHomescreen. Any other button enables mobile access and
 * finishes. The listener finishes the activity when mobile access is reported as not allowed.
 */
package com.welteno.android.core.widgets.internet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.MobileAccessListener;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.PopupType;

/**
 * The Mobile Access Activity asks the user whether the mobile network may be used while no WiFi is available.
 */
public class InternetMobileAccessActivity extends FragmentActivity {
    private PopupDialogFragment wifiDialog;
    private MobileAccessListener networkCallback;

    /**
     * Perform a proper exit to the homescreen to exit the application.
     */
    protected void exitToHomescreen() {
        // Builds the homescreen intent with PARAM_EXIT_APPLICATION set to true; both the back key
        // and RetryAccessRunnable end here.
        Intent intent = new Intent(IntentActions.getActionName(this, IntentAction.GOTO_HOMESCREEN));

        intent.putExtra("PARAM_EXIT_APPLICATION", true);
        startActivity(intent);

        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ActivityWindowUtils.applyLegacyWindowSettings(this);
    }

    @Override
    public void onBackPressed() {
        // Back never just closes this screen; it leaves through the homescreen intent.
        exitToHomescreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkCallback = new ExitOnDeclineListener(this);
    }

    @Override
    protected void onDestroy() {
        networkCallback = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (wifiDialog != null) {
            wifiDialog.dismissPopup();
            wifiDialog = null;
        }

        // Undoes the addMobileListener call from onResume, so the listener is registered only
        // while the activity is resumed.
        NetworkMonitor.getInstance().removeMobileListener(networkCallback, this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            // With no connection there is nothing to ask, so the screen closes without registering
            // the listener or showing the popup.
            if (!NetworkMonitor.getInstance().isConnected(this)) {
                finish();
            } else {
                NetworkMonitor.getInstance().addMobileListener(networkCallback, this);

                wifiDialog = PopupManager.show(this, PopupType.CONFIRM,
                    getResources().getString(StringRes.no_wifi_title), null,
                    getResources().getString(StringRes.no_wifi_body),
                    new String[] {
                        getResources().getString(StringRes.no_wifi_agree_button),
                        getResources().getString(StringRes.no_wifi_wait_button) },
                    true);

                wifiDialog.setCancelable(false);
                wifiDialog.addListener(new WifiDialogButtonListener(this));
            }
        } catch (Throwable thr) {
            // Any Throwable raised while resuming, including one from super.onResume, is logged
            // instead of rethrown.
            AppLog.wtf("InternetMobileAccessActivity", "Message cannot work", thr);
        }
    }
}
