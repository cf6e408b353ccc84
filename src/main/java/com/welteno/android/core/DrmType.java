/*
 * Maps DRM name strings to constants through fromValue, using a lookup filled once in the static
 * block. Null, empty and "none" give NONE, each other constant has two accepted spellings, and any
 * unlisted string returns null.
 */
package com.welteno.android.core;

import java.util.HashMap;
import java.util.Map;

/**
 * DRM types.
 */
public enum DrmType {
    NONE,
    MS_DRM_ENVELOPE,
    ADB_ATM_AES,
    ADB_HLS_AES;

    private static final Map<String, DrmType> lookup = new HashMap<>();

    static {
        lookup.put(null, NONE);
        lookup.put("", NONE);
        lookup.put("none", NONE);
        lookup.put("ms-drm-envelope", MS_DRM_ENVELOPE);
        lookup.put("adb-hls-aes", ADB_HLS_AES);
        lookup.put("adb-atm-aes", ADB_ATM_AES);
        lookup.put("drm1", MS_DRM_ENVELOPE);
        lookup.put("drm2", ADB_HLS_AES);
        lookup.put("drm3", ADB_ATM_AES);
    }

    public static DrmType fromValue(String value) {
        return lookup.get(value);
    }
}
