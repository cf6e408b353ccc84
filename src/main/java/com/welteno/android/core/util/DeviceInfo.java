package com.welteno.android.core.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about this device.
 */
public final class DeviceInfo {

    private DeviceInfo() {}

    /**
     * A stable identifier of this device: its ANDROID_ID.
     */
    public static String getDeviceUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
