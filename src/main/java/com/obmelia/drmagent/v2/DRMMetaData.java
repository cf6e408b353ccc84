package com.obmelia.drmagent.v2;

/**
 * The metadata of a DRM header. The ordinal plus one is handed to the native layer.
 */
public enum DRMMetaData {
    CONTENT_ID,
    CONTENT_TYPE,
    RI_URL_SILENT,
    WEB_INITIATOR_URL_SILENT
}
