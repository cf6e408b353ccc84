package com.welteno.ilite.schedrec;

/**
 * Exception thrown when a ScheduledRecording operation fails. The
 * {@link #getMessage()} of the exception instance gives specifics on the cause of the error.
 */
public class ScheduledRecordingException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Status code
     */
    private final ScheduledRecordingStatus status;

    /**
     * Constructor.
     *
     * @param status status code
     * @param message the exception message
     */
    ScheduledRecordingException(ScheduledRecordingStatus status, String message) {
        super(message);
        this.status = status;
    }

    /**
     * Status is always SRM_STATUS_ERROR here, for wrapping an underlying cause.
     */
    public ScheduledRecordingException(String message, Throwable cause) {
        super(message, cause);
        this.status = ScheduledRecordingStatus.SRM_STATUS_ERROR;
    }
}
