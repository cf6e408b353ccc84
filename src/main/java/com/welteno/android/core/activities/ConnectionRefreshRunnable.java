/*
 * A Runnable that calls ModuleUtils.releaseLock. NetAccessActivity.onResume posts it to a Handler,
 * so the release runs after the work already queued.
 */
package com.welteno.android.core.activities;

import com.welteno.android.core.util.ModuleUtils;

class ConnectionRefreshRunnable implements Runnable {

    private final NetAccessActivity activity;
    ConnectionRefreshRunnable(NetAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ModuleUtils.releaseLock();
    }
}
