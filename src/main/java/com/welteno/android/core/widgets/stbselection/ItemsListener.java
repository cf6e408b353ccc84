/*
 * Contract for being told the full device list and the selected device together.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.UpnpDevice;

import java.util.ArrayList;

public interface ItemsListener {

    void onItemsChanged(ArrayList<UpnpDevice> devices, UpnpDevice selected);
}
