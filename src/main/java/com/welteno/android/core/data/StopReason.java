/*
 * Fixed set of reasons for a recording stopping; Recording.getStopReason returns this type.
 */
package com.welteno.android.core.data;

/**
 * Reason for stopping recording.
 */
public enum StopReason {
    CA_REFUSAL,
    CONTENT_NOT_FOUND,
    TUNING_FAILURE,
    INSUFFICIENT_RESOURCES,
    ACCESS_WITHDRAWN,
    RESOURCES_REMOVED,
    SERVICE_VANISHED,
    TUNED_AWAY,
    USER_STOP,
    SPACE_FULL,
    OUT_OF_BANDWIDTH,
    RESOLUTION_ERROR,
    POWER_INTERRUPTION
}
