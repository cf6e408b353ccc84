/*
 * Runnable that, when run, passes one captured enabled value to every AccessListener on the
 * receiver's monitor; NetworkReceiver posts it to the monitor's handler.
 */
package com.welteno.android.core.util;

class AccessNotifier implements Runnable {

    final NetworkReceiver receiver;
    final boolean enabled;

    AccessNotifier(final NetworkReceiver receiver, final boolean enabled) {
        this.receiver = receiver;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        AppLog.d("NetworkMonitor", "notifyOnAccessChanged(): enabled = " + this.enabled);

        for (final AccessListener listener : this.receiver.monitor.accessListeners) {
            listener.onAccessChanged(this.enabled);
        }
    }

}
