package com.obmelia.drmagent.v2;

/**
 * The states of a {@link DRMContent}.
 */
public enum DRMContentState {
    CLOSED,
    CLOSING,
    INITIALIZED,
    OPEN,
    OPEN_AND_DOWNLOADING,
    DOWNLOADING,
    RELEASING,
    RELEASED
}
