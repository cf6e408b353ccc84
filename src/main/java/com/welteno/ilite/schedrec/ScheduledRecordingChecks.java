/*
 * Turns native SRM status codes into exceptions: any status other than SRM_STATUS_OK throws
 * ScheduledRecordingException carrying that status.
 */
package com.welteno.ilite.schedrec;

public class ScheduledRecordingChecks {
    /**
     * Maps the raw code through fromValue, then applies the same check.
     */
    static void checkStatus(int status) throws ScheduledRecordingException {
        checkStatus(ScheduledRecordingStatus.fromValue(status));
    }

    static void checkStatus(ScheduledRecordingStatus status) throws ScheduledRecordingException {
        if (status != ScheduledRecordingStatus.SRM_STATUS_OK) {
            throw new ScheduledRecordingException(status, "ScheduledRecording operation was failed!");
        }
    }

}
