/*
 * Turns connectivity broadcasts into posted listener notifications. accessPending and
 * mobileAccessNotified remember what was last announced, so repeated broadcasts in the same state
 * post nothing new.
 */
package com.welteno.android.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class NetworkReceiver extends BroadcastReceiver {

    final NetworkMonitor monitor;

    /**
     * True until connectivity is first seen, so the first connected broadcast announces access.
     */
    private boolean accessPending = true;
    private boolean mobileAccessNotified;

    NetworkReceiver(final NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    private void notifyMobileAccess(final boolean enabled) {
        // Posting defers the listener calls to the monitor's handler thread instead of running
        // them inside onReceive.
        this.monitor.handler.post(new MobileAccessNotifier(this, enabled));
    }

    private void notifyAccess(final boolean enabled) {
        this.monitor.handler.post(new AccessNotifier(this, enabled));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        AppLog.d("NetworkMonitor",
                "onReceive(): mNotifiedMobileAccessEnabled = " + this.mobileAccessNotified);

        if (this.monitor.isConnected(context)) {
            // Mobile access is announced once per connection, but again on every such broadcast
            // while the monitor's mobileAccessEnabled flag is false.
            if (!this.mobileAccessNotified || !this.monitor.mobileAccessEnabled) {
                notifyMobileAccess(true);
                this.mobileAccessNotified = true;
            }
            if (this.accessPending) {
                notifyAccess(true);
            }
            this.accessPending = false;
        } else if (!this.accessPending && noConnectivity) {
            // connection lost now
            this.accessPending = true;
            notifyAccess(false);
        } else if (this.accessPending && !noConnectivity) {
            // connection back
            this.accessPending = false;
            // Here the mobile network is down but the broadcast does not report a loss, so access
            // is announced while the monitor's accessEnabled flag is reset.
            this.monitor.accessEnabled = false;
            notifyAccess(true);
        } else {
            // Any other broadcast withdraws mobile access if it was announced. The notified flag
            // is cleared, so the next connection announces mobile access again.
            if (this.mobileAccessNotified) {
                notifyMobileAccess(false);
                this.mobileAccessNotified = false;
            }
        }
    }
}
