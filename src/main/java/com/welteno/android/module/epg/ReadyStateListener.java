/*
 * Receives STB state changes from the monitor and posts a ReadyStateUpdater to the activity's UI
 * thread, so category changes touch views only on that thread.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.registration.StbMonitorListener;
import com.welteno.android.core.registration.StbState;

/**
 * State change listener.
 */
class ReadyStateListener implements StbMonitorListener {

    final EpgActivity activity;

    ReadyStateListener(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(final StbState newState) {
        activity.runOnUiThread(new ReadyStateUpdater(this, newState));
    }
}
