/*
 * After a search finishes, takes the device list from the host callback, stores it on the widget
 * and reruns the selection logic on the UI thread.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.ArrayList;
import java.util.List;

class StbSearchFinishedRunnable implements Runnable {
    final StbSearchCallback searchCallback;

    StbSearchFinishedRunnable(StbSearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public void run() {
        List<UpnpDevice> stbList = searchCallback.widget.callback.getStbs();
        // An empty list is swapped for a new ArrayList; a non-empty list must be an ArrayList, or
        // the cast below throws ClassCastException.
        if (stbList.isEmpty()) {
            searchCallback.widget.stbs = new ArrayList<UpnpDevice>();
        } else {
            searchCallback.widget.stbs = (ArrayList<UpnpDevice>) stbList;
        }
        // updateStbData looks up registration data and may throw; the message is logged so the
        // error stays inside this runnable.
        try {
            searchCallback.widget.updateStbData();
        } catch (IllegalStateException e) {
            AppLog.e(StbSelectionWidget.TAG, e.getMessage());
        } catch (DevregException e) {
            AppLog.e(StbSelectionWidget.TAG, e.getMessage());
        }
    }
}
