/*
 * On each state change other than NOT_AVAILABLE, reads the current device from registration data
 * again and hands it to the popup, if one exists, so its current marker moves.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.StbState;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

class StbStateRunnable implements Runnable {
    final StbSearchListener listener;
    final StbState state;

    StbStateRunnable(StbSearchListener stbSearchListener, StbState newState) {
        this.listener = stbSearchListener;
        this.state = newState;
    }

    @Override
    public void run() {
        // A NOT_AVAILABLE state leaves the old current marker as it is.
        if (state != StbState.NOT_AVAILABLE) {
            if (listener.widget.popup != null) {
                // getStbData can throw; the message is logged and the marker keeps its old device.
                try {
                    listener.widget.popup.setCurrent(RegistrationManager.getStbData());
                } catch (IllegalStateException e) {
                    AppLog.e(StbSelectionWidget.TAG, e.getMessage());
                } catch (DevregException e) {
                    AppLog.e(StbSelectionWidget.TAG, e.getMessage());
                }
            }
        }
    }
}
