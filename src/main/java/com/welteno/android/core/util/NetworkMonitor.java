/*
 * Process-wide singleton that tracks connectivity listeners and two flags set by callers. Adding
 * the first listener registers a NetworkReceiver for connectivity broadcasts on the application
 * context, and removing the last one unregisters it. The receiver posts AccessNotifier and
 * MobileAccessNotifier runnables to this monitor's handler, and these then walk the listener
 * lists. isConnected and isNetworkUsable query the ConnectivityManager directly on each call.
 */
package com.welteno.android.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    /**
     * Flags written by the setters; NetworkReceiver reads mobileAccessEnabled and clears
     * accessEnabled when connectivity returns.
     */
    boolean mobileAccessEnabled;
    boolean accessEnabled;

    /**
     * Copy-on-write lists let notifiers iterate while listeners are added or removed.
     */
    final List<MobileAccessListener> mobileListeners = new CopyOnWriteArrayList<MobileAccessListener>();
    final List<AccessListener> accessListeners = new CopyOnWriteArrayList<AccessListener>();

    /**
     * A no-argument Handler binds to the looper of the thread that initializes this class, so
     * listener callbacks run on that thread.
     */
    final Handler handler = new Handler();

    private final BroadcastReceiver receiver = new NetworkReceiver(this);

    private NetworkMonitor() {
        // singleton, use getInstance()
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Called before the listener is added, so the empty-lists check holds only when the first
     * listener of either kind arrives.
     */
    private void registerReceiver(final Context context) {
        if (this.accessListeners.size() == 0
                && this.mobileListeners.size() == 0) {
            final IntentFilter intentFilter = new IntentFilter(
                    android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            context.getApplicationContext().registerReceiver(this.receiver, intentFilter);
        }
    }

    /**
     * Called after a successful removal, so it unregisters once both lists have become empty.
     */
    private void unregisterReceiver(final Context context) {
        if (this.accessListeners.size() == 0
                && this.mobileListeners.size() == 0) {
            context.getApplicationContext().unregisterReceiver(this.receiver);
        }
    }

    public void addAccessListener(final AccessListener accessListener, final Context context) {
        registerReceiver(context);
        if (!this.accessListeners.contains(accessListener)) {
            this.accessListeners.add(accessListener);
        }
    }

    public void addMobileListener(final MobileAccessListener mobileListener,
            final Context context) {
        registerReceiver(context);
        if (!this.mobileListeners.contains(mobileListener)) {
            this.mobileListeners.add(mobileListener);
        }
    }

    public void setMobileAccessEnabled(final boolean mobileAccessEnabled) {
        this.mobileAccessEnabled = mobileAccessEnabled;
    }

    /**
     * Looks only at the mobile network type: true while a mobile connection is connected or
     * connecting, false when the device reports no mobile network.
     */
    public boolean isConnected(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info == null) {
            return false;
        } else if (info.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void removeAccessListener(final AccessListener accessListener,
            final Context context) {
        if (this.accessListeners.remove(accessListener)) {
            unregisterReceiver(context);
        }
    }

    public void removeMobileListener(final MobileAccessListener mobileListener,
            final Context context) {
        if (this.mobileListeners.remove(mobileListener)) {
            unregisterReceiver(context);
        }
    }

    public void setAccessEnabled(final boolean accessEnabled) {
        this.accessEnabled = accessEnabled;
    }

    public boolean isMobileAccessEnabled() {
        return this.mobileAccessEnabled;
    }

    public boolean isNetworkUsable(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // Example: an active network up and a mobile connection up with mobile access disabled
        // gives true && (false || false), so false; with no mobile connection the active network
        // alone decides.
        final boolean isMobileConnected = isConnected(context);

        // a mobile connection only counts when mobile access is enabled
        return ((info != null && info.isConnectedOrConnecting()) && (!isMobileConnected
                || (isMobileConnected && isMobileAccessEnabled())));
    }

    public boolean isAccessEnabled() {
        return this.accessEnabled;
    }

}
