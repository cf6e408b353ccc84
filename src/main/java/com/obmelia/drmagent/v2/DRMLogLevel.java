package com.obmelia.drmagent.v2;

/**
 * The log levels of the DRM Agent, from the least to the most verbose. The ordinal is handed to the native layer.
 */
public enum DRMLogLevel {
    NONE,
    WARNING,
    INFO,
    DETAIL
}
