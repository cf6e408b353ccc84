/*
 * Sends one prepared input-event payload to the selected device through MultiroomManager, as a
 * Runnable that can run away from the caller's thread.
 */
package com.welteno.android.module.rcu;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.multiroom.MultiroomException;
import com.welteno.ilite.multiroom.MultiroomManager;

class ExtendedKeySender implements Runnable {

    final ExtendedRcuFragment fragment;
    final String payload;

    ExtendedKeySender(ExtendedRcuFragment fragment, String payload) {
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public void run() {
        RcuActivity activity = fragment.activity;
        // With no activity, no selected device or no UDN the payload is dropped without any log
        // entry.
        if (activity == null || activity.getSelectedStb() == null || activity.getSelectedStb().getUdn() == null) {
            return;
        }
        try {
            MultiroomManager.sendInputEvent(activity.getSelectedStb().getUdn(), payload);
        } catch (MultiroomException e) {
            // Send failures are only logged under the fragment's tag and are not retried or
            // reported to the user.
            AppLog.e("ExtendedRcuFragment", e.getMessage());
        } catch (InterruptedException e) {
            AppLog.e("ExtendedRcuFragment", e.getMessage());
        }
    }
}
