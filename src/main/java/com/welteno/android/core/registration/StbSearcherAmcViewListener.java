/*
 * Turns each non-error update of the searcher's amc view into a new list of STBs. It hands the
 * list to StbSearcher, which replaces its stored list and notifies listeners. The view is locked
 * while its objects are read, and objects that UpnpDevice.fromProperties rejects are skipped.
 */
package com.welteno.android.core.registration;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.amc.AmcException;
import com.welteno.ilite.amc.AmcObject;
import com.welteno.ilite.amc.AmcPropertiesContext;
import com.welteno.ilite.amc.AmcUpdateInfo;
import com.welteno.ilite.amc.AmcView;
import com.welteno.ilite.amc.AmcViewEvent;
import com.welteno.ilite.amc.AmcViewListener;

import java.util.ArrayList;

/**
 * Collects the STBs found by the STB searcher amc view.
 */
class StbSearcherAmcViewListener implements AmcViewListener {

    @Override
    public void onChanged(AmcView view, AmcViewEvent status) {
        AppLog.i("StbSearcherAmcViewListener", "view: " + view
                + " (id = " + view.getHandle() + ", status = " + status.name() + ")");

        try {
            // Error events are ignored, so the last successful list stays in place.
            if (view.getStatus() != AmcViewEvent.AMC_VIEW_ERROR) {
                final AmcUpdateInfo updateInfo = view.lock();
                AmcObject[] monitoredObjects;
                try {
                    // Obtain monitoring interface properties.
                    // ---------------------------------------
                    final AmcPropertiesContext context =
                        view.createPropertiesContext(UpnpDevice.attributeNamesCsv);
                    try {
                        // Reads all objects the update reports, from index 0 to the count. The
                        // context and the view lock are released even if reading throws.
                        monitoredObjects = view.getProperties(context,
                                0, updateInfo.getObjectsCount());
                    } finally {
                        context.release();
                    }
                } finally {
                    // Unlock the view.
                    // ----------------
                    view.unlock();
                }

                ArrayList<UpnpDevice> upnpDevices = new ArrayList<UpnpDevice>();
                for (AmcObject amcObject : monitoredObjects) {
                    UpnpDevice upnpDevice = UpnpDevice.fromProperties(amcObject);
                    if (upnpDevice != null) {
                        upnpDevices.add(upnpDevice);
                        AppLog.v("StbSearcherAmcViewListener", "amcViewCallback(): found ADB STB: " + upnpDevice);
                    } else {
                        AppLog.v("StbSearcherAmcViewListener", "amcViewCallback(): found non-ADB UPnP device: " + amcObject);
                    }
                }

                // The stored list is replaced, not merged, on every update, so a device missing
                // from a later update drops out.
                StbSearcher.updateStbsAndNotify(upnpDevices);
            }
        } catch (AmcException e) {
            // An AmcException skips this update and keeps the previous list.
            AppLog.w("StbSearcherAmcViewListener", "amcViewCallback(): " + e.getMessage());
        }
    }

}
