/*
 * Shows the splash layout with a non-cancelable error popup while NetworkMonitor reports the
 * network unusable, and closes as soon as it becomes usable. Each resume either finishes at once
 * or registers a NoInternetResultListener and shows the popup. The listener finishes the activity
 * when access turns on, and the popup's button handler calls setAccessEnabled(true). Each pause
 * dismisses the popup and unregisters the listener. The back key needs two presses within the
 * backExitTimeoutMillis resource to exit.
 */
package com.welteno.android.core.widgets.internet;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.followme.ToastUtils;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AccessListener;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.IntegerResources;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.android.core.widgets.popup.PopupManager;

/**
 * The No Internet Access Activity is used to indicate a complete lack of internet
 * access to the user.
 */
public class NoInternetAccessActivity extends FragmentActivity {
    private Toast backPressToast;
    private AccessListener networkCallback;
    private PopupDialogFragment noInternetDialog;
    private long lastBackPressTime = -1;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ActivityWindowUtils.applyLegacyWindowSettings(this);
    }

    @Override
    public void onBackPressed() {
        boolean exitNow = false;

        // A toast from an earlier press is cancelled before deciding, so toasts never pile up.
        if (backPressToast != null) {
            backPressToast.cancel();
            backPressToast = null;
        }

        int backExitTimeout = getResources().getInteger(IntegerResources.backExitTimeoutMillis);
        // uptimeMillis is monotonic, so a change to the wall clock cannot shorten or stretch the
        // double-press window.
        long thisTime = SystemClock.uptimeMillis();

        // Example with a 2000 ms timeout: a first press at 10000 stores 10000 and shows the toast.
        // A second press at 11500 gives 1500 < 2000, so the app exits. A press at 12500 instead
        // gives 2500, which counts as a new first press. The -1 check makes the very first press
        // never exit.
        if ((lastBackPressTime != -1) && (thisTime - lastBackPressTime < backExitTimeout)) {
            exitNow = true;
        } else {
            lastBackPressTime = thisTime;
        }

        if (exitNow) {
            Intent intent = new Intent(IntentActions.getActionName(this, IntentAction.GOTO_HOMESCREEN));

            intent.putExtra("PARAM_EXIT_APPLICATION", true);
            startActivity(intent);
            finish();
        } else {
            lastBackPressTime = thisTime;
            backPressToast = ToastUtils.makeToast(getBaseContext(), StringRes.back_press_message, Toast.LENGTH_SHORT);
            backPressToast.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.splash_screen);
        networkCallback = new NoInternetResultListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (noInternetDialog != null) {
            noInternetDialog.dismissPopup();
            noInternetDialog = null;
        }

        NetworkMonitor.getInstance().removeAccessListener(networkCallback, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (NetworkMonitor.getInstance().isNetworkUsable(this)) {
            finish();
        } else {
            NetworkMonitor.getInstance().addAccessListener(networkCallback, this);

            noInternetDialog = PopupManager.showError(this, getResources().getString(StringRes.no_internet_title),
                getResources().getString(StringRes.warning_app_requires_internet));

            noInternetDialog.setCancelable(false);
            noInternetDialog.addListener(new NoInternetButtonListener(this));
        }
    }
}
