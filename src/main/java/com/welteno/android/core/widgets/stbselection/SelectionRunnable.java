/*
 * Applies a user's pick on the UI thread: shows its name, tells the host through two callback
 * methods, then saves it and sends out the updated list.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.UpnpDevice;

class SelectionRunnable implements Runnable {
    final SelectionListener owner;
    final UpnpDevice stb;

    SelectionRunnable(SelectionListener selectionListener, UpnpDevice stb) {
        this.owner = selectionListener;
        this.stb = stb;
    }

    @Override
    public void run() {
        if (owner.widget.nameView != null) {
            owner.widget.nameView.setText(stb.getFriendlyName());
        }
        owner.widget.callback.onStbFound(stb);
        owner.widget.callback.onSelectionUpdated(stb);
        // selectStb stores the device's UDN, so updateStbData prefers it later when several
        // devices are found.
        owner.widget.selectStb(stb);
    }
}
