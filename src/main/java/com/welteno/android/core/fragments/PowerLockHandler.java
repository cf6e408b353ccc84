/*
 * Keeps the device awake during a BasePlayerFragment's playback. Acquiring adds the keep-screen-on
 * window flag and takes a full Wi-Fi lock; releasing clears the flag and drops the lock.
 */
package com.welteno.android.core.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import com.welteno.android.core.util.AppLog;

class PowerLockHandler {
    private static final String TAG = "BasePlayerFragment";

    /**
     * Null when no lock is held; releaseWifiLock resets it, so repeated releases do nothing.
     */
    private WifiManager.WifiLock wifiLock;
    final BasePlayerFragment fragment;

    PowerLockHandler(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Safely release wifi lock
     */
    private void releaseWifiLock() {
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Creates a fresh lock on each call and stores it in wifiLock.
     */
    private void acquireWifiLock(Activity activity) {
        WifiManager wifiMan = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiMan.createWifiLock(WifiManager.WIFI_MODE_FULL, "BasePlayerFragment.WifiLock");
        wifiLock.acquire();
    }

    /**
     * Keeps the screen on and acquires a wifi lock
     */
    protected void acquirePowerLock(Activity activity) {
        AppLog.d(TAG, "PowerLockHandler.acquirePowerLock()");
        // With a null activity, neither the screen flag nor the Wi-Fi lock is taken.
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            acquireWifiLock(activity);
        }
    }

    /**
     * Releases the wifi lock
     */
    protected void releasePowerLock(Activity activity) {
        AppLog.d(TAG, "PowerLockHandler.releasePowerLock()");
        // The screen flag is cleared on the activity window when an activity is given.
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Runs even without an activity, so a held lock is dropped either way.
        releaseWifiLock();
    }
}
