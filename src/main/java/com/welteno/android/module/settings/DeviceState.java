/*
 * Enum with a single constant, NO_CURRENT_DEVICE, which is passed to
 * SettingsCallback.setDeviceState.
 */
package com.welteno.android.module.settings;

public enum DeviceState {
	NO_CURRENT_DEVICE
}
