/*
 * Asks the selected device to launch a shortcut by sending a "shortcut=" payload built from the
 * display name through MultiroomManager. If the activity, the selected device or its UDN is
 * missing, it returns without sending. Failures are only logged.
 */
package com.welteno.android.module.rcu;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.multiroom.MultiroomException;
import com.welteno.ilite.multiroom.MultiroomManager;

class ShortcutSender implements Runnable {

    final ApplicationsRcuFragment fragment;
    final String displayName;

    ShortcutSender(ApplicationsRcuFragment fragment, String displayName) {
        this.fragment = fragment;
        this.displayName = displayName;
    }

    @Override
    public void run() {
        RcuActivity activity = this.fragment.activity;
        if (activity == null || activity.getSelectedStb() == null || activity.getSelectedStb().getUdn() == null) {
            return;
        }
        // For displayName "Radio" the payload is "shortcut=Radio".
        String payload = "shortcut=" + displayName;
        try {
            MultiroomManager.sendInputEvent(activity.getSelectedStb().getUdn(), payload);
        } catch (MultiroomException e) {
            AppLog.e("ApplicationsRcuFragment", e.getMessage());
        } catch (InterruptedException e) {
            AppLog.e("ApplicationsRcuFragment", e.getMessage());
        }
    }
}
