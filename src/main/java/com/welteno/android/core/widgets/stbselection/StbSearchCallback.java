/*
 * Receives search completion from StbSearcher and moves the handling to the UI thread through the
 * widget's activity, where StbSearchFinishedRunnable rereads the device list.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.StbSearcherListener;
import com.welteno.android.core.util.AppLog;

class StbSearchCallback implements StbSearcherListener {

    final StbSelectionWidget widget;

    StbSearchCallback(StbSelectionWidget stbSelectionWidget) {
        widget = stbSelectionWidget;
    }

    @Override
    public void onSearchComplete() {
        AppLog.d(StbSelectionWidget.TAG, "Callback from searcher");
        widget.activity.runOnUiThread(new StbSearchFinishedRunnable(this));
    }
}
