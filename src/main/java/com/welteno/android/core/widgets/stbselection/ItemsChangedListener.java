/*
 * Receives the widget's list and selection whenever they change, and reposts them to the UI
 * thread, where ItemsChangedRunnable refreshes the popup and name view.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.UpnpDevice;

import java.util.ArrayList;

class ItemsChangedListener implements ItemsListener {
    final StbSelectionWidget widget;

    ItemsChangedListener(StbSelectionWidget stbSelectionWidget) {
        widget = stbSelectionWidget;
    }

    @Override
    public void onItemsChanged(ArrayList<UpnpDevice> devices, UpnpDevice selected) {
        // Skipped once the widget is released and its activity is null.
        if (widget.activity != null) {
            widget.activity.runOnUiThread(new ItemsChangedRunnable(this, devices, selected));
        }
    }
}
