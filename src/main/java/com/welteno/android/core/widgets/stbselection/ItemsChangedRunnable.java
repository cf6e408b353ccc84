/*
 * Applies a new device list and selection to the widget's popup and name view on the UI thread.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.widgets.StringRes;

import java.util.ArrayList;

class ItemsChangedRunnable implements Runnable {
    final ItemsChangedListener owner;
    final ArrayList devices;
    final UpnpDevice selected;

    ItemsChangedRunnable(ItemsChangedListener itemsChangedListener, ArrayList devices, UpnpDevice selected) {
        this.owner = itemsChangedListener;
        this.devices = devices;
        this.selected = selected;
    }

    @Override
    public void run() {
        // The popup exists only after the first show call; until then only the name view changes,
        // and the popup takes the widget's list when it is built.
        if (owner.widget.popup != null)
            owner.widget.popup.setItems(devices, selected);
        if (owner.widget.nameView != null) {
            // With no selection, for example after an empty list, the name view falls back to the
            // device_name string resource.
            if (selected != null) {
                owner.widget.nameView.setText(selected.getFriendlyName());
            } else {
                owner.widget.nameView.setText(StringRes.device_name);
            }
        }
    }
}
