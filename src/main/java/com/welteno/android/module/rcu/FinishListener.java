/*
 * A popup callback that finishes the owning activity, whatever action data the popup returns.
 */
package com.welteno.android.module.rcu;

import com.welteno.android.core.widgets.popup.PopupCallback;

class FinishListener implements PopupCallback {
    final RcuActivity activity;

    FinishListener(RcuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(String actionData) {
        activity.finish();
    }
}
