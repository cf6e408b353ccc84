/*
 * Passes a pick in the popup back to the widget by posting a SelectionRunnable to the UI thread,
 * unless the widget was already released.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.UpnpDevice;

class SelectionListener implements SelectionCallback{
    final StbSelectionWidget widget;

    SelectionListener(StbSelectionWidget stbSelectionWidget) {
        widget = stbSelectionWidget;
    }

    @Override
    public void onSelected(UpnpDevice stb) {
        if (widget.activity != null) {
            widget.activity.runOnUiThread(new SelectionRunnable(this, stb));
        }
    }
}
