/*
 * Watches StbMonitor state changes for the widget and reposts each one to the UI thread, where
 * StbStateRunnable updates which device the popup marks as current.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.StbMonitorListener;
import com.welteno.android.core.registration.StbState;

class StbSearchListener implements StbMonitorListener{
    final StbSelectionWidget widget;

    StbSearchListener(StbSelectionWidget stbSelectionWidget) {
        widget = stbSelectionWidget;
    }

    @Override
    public void onStateChanged(StbState newState) {
        // Ignored after release, when activity is null.
        if (widget.activity != null) {
            widget.activity.runOnUiThread(new StbStateRunnable(this, newState));
        }
    }
}
