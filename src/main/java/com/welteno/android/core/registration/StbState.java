/*
 * The four states StbMonitor reports; NOT_AVAILABLE is also its fallback for a null state.
 */
package com.welteno.android.core.registration;

public enum StbState {
    NOT_AVAILABLE,
    AVAILABLE_NO_HGM,
    AVAILABLE_HGM_PENDING,
    AVAILABLE_HGM_READY
}
