/*
 * Holds a table from each VideoQuality ordinal to a fixed number: 1 for HIGH, 2 for MEDIUM, 3 for
 * LOW; any other constants keep 0.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.util.video.VideoQuality;

// Maps video quality levels to switch case indexes.
class QualityLevelSwitchMap {
    static final int[] VIDEO_QUALITY_CASES = new int[VideoQuality.values().length];

    static {
        // Each entry is set in its own try, so a NoSuchFieldError for one constant still lets the
        // others be filled.
        try {
            VIDEO_QUALITY_CASES[VideoQuality.HIGH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            VIDEO_QUALITY_CASES[VideoQuality.MEDIUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            VIDEO_QUALITY_CASES[VideoQuality.LOW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
