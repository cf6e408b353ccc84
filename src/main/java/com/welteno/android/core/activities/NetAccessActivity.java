/*
 * A base activity that watches connectivity while resumed and opens full-screen alerts for lost
 * internet or enabled mobile access. onResume reads the NetworkMonitor state, then either shows an
 * alert at once or registers NoInternetCallback and MobileAccessCallback to react later. onPause
 * removes whichever listeners were created, so each resume is paired with a cleanup. Subclasses
 * can override the two show methods to change what the user sees.
 */
package com.welteno.android.core.activities;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.util.AccessListener;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.MobileAccessListener;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.core.widgets.internet.InternetMobileAccessActivity;
import com.welteno.android.core.widgets.internet.NoInternetAccessActivity;

public class NetAccessActivity extends FragmentActivity {
    private String logTag = "NetAccessActivity";
    /**
     * Both listener fields stay null until onResume registers them, and onPause checks each for
     * null before removing it.
     */
    private AccessListener noInternetListener;
    private MobileAccessListener mobileAccessListener;

    private void registerNoInternetListener() {
        noInternetListener = new NoInternetCallback(this);
        NetworkMonitor.getInstance().addAccessListener(noInternetListener, this);
    }

    private void registerMobileAccessListener() {
        mobileAccessListener = new MobileAccessCallback(this);
        NetworkMonitor.getInstance().addMobileListener(mobileAccessListener, this);
    }

    protected void showNoInternetAccess() {
        AppLog.d(logTag, "showNoInternetAccess()");
        this.startActivity(new Intent(this, NoInternetAccessActivity.class));
    }

    protected void showMobileAccessEnabled() {
        AppLog.d(logTag, "showMobileAccessEnabled()");
        this.startActivity(new Intent(this, InternetMobileAccessActivity.class));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityWindowUtils.applyLegacyWindowSettings(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mobileAccessListener != null) {
            NetworkMonitor.getInstance().removeMobileListener(mobileAccessListener, this);
        }

        if (noInternetListener != null) {
            NetworkMonitor.getInstance().removeAccessListener(noInternetListener, this);
        }
    }

    /**
     * In this method we make the callbacks in order to display/hide no internet and/or mobile access alerts.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The lock release is posted rather than called directly, so it runs only after this
        // onResume has returned.
        new Handler().post(new ConnectionRefreshRunnable(this));

        // The three flags are read once, and the branches below choose between showing an alert
        // now and waiting for a callback.
        boolean isUsable = NetworkMonitor.getInstance().isNetworkUsable(this);
        boolean isConnectible = NetworkMonitor.getInstance().isConnected(this);
        boolean isMobileAccessEnabled = NetworkMonitor.getInstance().isMobileAccessEnabled();

        // With a usable network, watch for it being lost, and also watch for mobile access unless
        // it is already on.
        if (isUsable) {
            registerNoInternetListener();
            if (!isMobileAccessEnabled) {
                registerMobileAccessListener();
            }
        } else {
            // When the network is unusable but connected and mobile access is off, the
            // mobile-access screen opens directly and no listener is registered.
            if (isConnectible && !isMobileAccessEnabled) {
                showMobileAccessEnabled();
            } else {
                // Otherwise register for mobile-access changes, and open the no-internet screen
                // only when the monitor reports access disabled.
                if (!isMobileAccessEnabled) {
                    registerMobileAccessListener();
                }
                if (!NetworkMonitor.getInstance().isAccessEnabled()) {
                    // internet connection is lost - open the dialog
                    showNoInternetAccess();
                }
            }
        }
    }

}
