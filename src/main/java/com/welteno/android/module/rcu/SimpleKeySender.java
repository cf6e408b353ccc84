/*
 * Sends one simple remote key event to the selected device through MultiroomManager, with the
 * action and key code formatted into the payload. Failures are logged under the SimpleRcuFragment
 * tag.
 */
package com.welteno.android.module.rcu;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.multiroom.MultiroomException;
import com.welteno.ilite.multiroom.MultiroomManager;

class SimpleKeySender implements Runnable {

    final SimpleRcuFragment fragment;
    final String action;
    final String keyCode;

    SimpleKeySender(SimpleRcuFragment fragment, String action, String keyCode) {
        this.fragment = fragment;
        this.action = action;
        this.keyCode = keyCode;
    }

    @Override
    public void run() {
        RcuActivity activity = fragment.activity;
        // After the fragment detaches, its activity is null, so any event still queued is dropped
        // here.
        if (activity == null || activity.getSelectedStb() == null || activity.getSelectedStb().getUdn() == null) {
            return;
        }
        // For action "keydn" and code "103", the payload is "ev=keydn,code=103".
        String payload = "ev=" + this.action + ",code=" + this.keyCode;
        try {
            MultiroomManager.sendInputEvent(activity.getSelectedStb().getUdn(), payload);
        } catch (MultiroomException e) {
            AppLog.e("SimpleRcuFragment", e.getMessage());
        } catch (InterruptedException e) {
            AppLog.e("SimpleRcuFragment", e.getMessage());
        }
    }
}
