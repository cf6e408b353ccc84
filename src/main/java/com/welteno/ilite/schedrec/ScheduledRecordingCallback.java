package com.welteno.ilite.schedrec;

/**
 * Implement this interface to get notified when an action completes
 * or an error occurs.
 */
public interface ScheduledRecordingCallback {
    /**
     * Called when an error happens.
     *
     * @param actionId the action ID
     * @param exception the ScheduledRecordingException containing details on the error
     */
    void onError(int actionId, ScheduledRecordingException exception);

    /**
     * Called when the ScheduledRecordingm action completes successfully.
     *
     * @param actionId ID of the action
     */
    void onCreated(int actionId, String scheduledRecordingId);
}
