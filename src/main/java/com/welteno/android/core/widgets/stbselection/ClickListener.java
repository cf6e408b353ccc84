/*
 * Turns a tap on the widget's name view into a call to the widget's show method on the UI thread.
 */
package com.welteno.android.core.widgets.stbselection;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final StbSelectionWidget widget;

    ClickListener(StbSelectionWidget stbSelectionWidget) {
        widget = stbSelectionWidget;
    }

    @Override
    public void onClick(View v) {
        // A released widget has a null activity, so taps after release are dropped.
        if (widget.activity != null) {
            widget.activity.runOnUiThread(new ClickRunnable(this, v));
        }
    }
}
