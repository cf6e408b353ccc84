/*
 * Monitor listener, registered once by RegistrationManager.init, that logs each state change with
 * the STB data StbMonitor currently monitors.
 */
package com.welteno.android.core.registration;

import com.welteno.android.core.util.AppLog;

class StbDataMonitoringListener implements StbMonitorListener {

    @Override
    public void onStateChanged(StbState state) {
        AppLog.d("StbDataMonitoringListener",
                 "stbStateChanged(): " + state.name() + " StbData: " +
                 StbMonitor.getMonitoredStbData());
    }
}
