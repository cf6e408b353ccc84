package com.welteno.android.core.scheduler;

/**
 * Class representing pending schedule or unschedule request that response from server has not been receive.
 */
class PendingRequest {
    /**
     * Specifies what exactly need to be done for request (1 to schedule, 2 to unschedule).
     */
    byte action;

    /**
     * Entry that contains information about recording request.
     */
    RecordingRequestEntry request;

    /**
     * Request listener.
     */
    RecordingRequestListener listener;

    /**
     * Request code.
     */
    int requestCode;
}
