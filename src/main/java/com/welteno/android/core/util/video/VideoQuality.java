package com.welteno.android.core.util.video;

/**
 * Enum for video quality settings.
 */
public enum VideoQuality {
    
    /**
     * Order matters: VideoQualityManager persists the ordinal, so reordering or inserting
     * constants changes saved settings.
     */
    HIGH, 
    
    MEDIUM, 
    
    LOW
}
