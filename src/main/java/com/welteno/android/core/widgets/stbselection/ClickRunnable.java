/*
 * Runs on the UI thread to open the selection popup at the tapped view, logging errors instead of
 * letting them escape.
 */
package com.welteno.android.core.widgets.stbselection;

import android.view.View;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

class ClickRunnable implements Runnable {
    final ClickListener owner;
    final View view;

    ClickRunnable(ClickListener clickListener, View v) {
        this.owner = clickListener;
        this.view = v;
    }

    @Override
    public void run() {
        // show can throw while it reads registration data to build the first popup; the tap then
        // only logs the message.
        try {
            owner.widget.show(view);
        } catch (IllegalStateException e) {
            AppLog.e(StbSelectionWidget.TAG, e.getMessage());
        } catch (DevregException e) {
            AppLog.e(StbSelectionWidget.TAG, e.getMessage());
        }
    }
}
