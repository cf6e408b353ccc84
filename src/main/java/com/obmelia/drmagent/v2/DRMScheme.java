package com.obmelia.drmagent.v2;

/**
 * The DRM schemes that protect content. The ordinal is handed to the native layer.
 */
public enum DRMScheme {
    PLAYREADY,
    WMDRM,
    CLEARTEXT,
    OMA_V20
}
