/*
 * Stores the device list loaded by LoadStbsTask on the widget and reruns the widget's selection
 * logic on the UI thread.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.ArrayList;
import java.util.List;

class LoadResultRunnable implements Runnable {
    final LoadStbsTask owner;
    final List stbs;

    LoadResultRunnable(LoadStbsTask loadStbsTask, List stbs) {
        this.owner = loadStbsTask;
        this.stbs = stbs;
    }

    @Override
    public void run() {
        // An empty result gets a fresh ArrayList, since the loader can return
        // Collections.emptyList, which is not an ArrayList.
        if (stbs.isEmpty()) {
            owner.widget.stbs = new ArrayList<UpnpDevice>();
        } else {
            // A non-empty list must really be an ArrayList, or this cast throws
            // ClassCastException.
            owner.widget.stbs = (ArrayList<UpnpDevice>) stbs;
        }
        // updateStbData reads registration data and can throw; the message is logged so the error
        // stays inside this runnable.
        try {
            owner.widget.updateStbData();
        } catch (IllegalStateException e) {
            AppLog.e(StbSelectionWidget.TAG, e.getMessage());
        } catch (DevregException e) {
            AppLog.e(StbSelectionWidget.TAG, e.getMessage());
        }
    }
}
