/*
 * Callback that receives the device chosen from a device list row.
 */
package com.welteno.android.module.registration;

import com.welteno.ilite.starter.devreg.Device;

public interface DeviceSelectionListener {

    void onDeviceSelected(final Device device);
}
