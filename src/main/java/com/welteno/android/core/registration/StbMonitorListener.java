/*
 * Callback that StbMonitor invokes with the current state whenever it notifies listeners.
 */
package com.welteno.android.core.registration;

public interface StbMonitorListener {
    void onStateChanged(final StbState state);
}
