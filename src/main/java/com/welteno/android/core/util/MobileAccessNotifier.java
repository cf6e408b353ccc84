/*
 * Runnable that, when run, passes one captured enabled value to every MobileAccessListener on the
 * receiver's monitor; NetworkReceiver posts it to the monitor's handler, so listeners are called
 * on that handler's thread.
 */
package com.welteno.android.core.util;

class MobileAccessNotifier implements Runnable {

    final NetworkReceiver receiver;
    final boolean enabled;

    MobileAccessNotifier(final NetworkReceiver receiver, final boolean enabled) {
        this.receiver = receiver;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        AppLog.d("NetworkMonitor",
                "notifyOnMobileNetworkStateChanged(): enabled = " + this.enabled);

        for (final MobileAccessListener listener : this.receiver.monitor.mobileListeners) {
            listener.onMobileAccessChanged(this.enabled);
        }
    }

}
