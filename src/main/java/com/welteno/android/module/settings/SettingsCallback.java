/*
 * Interface through which settings code reads the current Device and reports a DeviceState.
 */
package com.welteno.android.module.settings;

import com.welteno.ilite.starter.devreg.Device;

public interface SettingsCallback {

	Device getDevice();
	
	void setDeviceState(DeviceState state);
	
}
