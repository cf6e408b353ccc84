/*
 * Host-side contract: supplies the device list on demand and hears about found devices, count
 * changes and selection updates.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.UpnpDevice;

import java.util.List;

public interface StbWidgetCallback {


    void onStbFound(UpnpDevice stb);

    void onStbCountChanged(int size);

    List<UpnpDevice> getStbs();

    void onSelectionUpdated(UpnpDevice selectedStb);
}
