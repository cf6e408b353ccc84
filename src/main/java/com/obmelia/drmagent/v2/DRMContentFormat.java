package com.obmelia.drmagent.v2;

/**
 * The formats of content that the DRM Agent opens. The ordinal is handed to the native layer.
 */
public enum DRMContentFormat {
    HTTP_LIVE_STREAMING,
    SMOOTH_STREAMING,
    MPEG_DASH,
    PIFF,
    CFF,
    PLAYREADY_ASF,
    PLAYREADY_ENVELOPE,
    WINDOWS_MEDIA,
    OMA20_DCF
}
