/*
 * Runs exitToHomescreen on the listener's activity after the wait button's Handler post.
 */
package com.welteno.android.core.widgets.internet;

class RetryAccessRunnable implements Runnable {
    final WifiDialogButtonListener listener;

    RetryAccessRunnable(WifiDialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.exitToHomescreen();
    }
}
