package com.welteno.android.core.scheduler;

/**
 * Class represents callback that will be called when recordings scheduler need to inform about complete one of its operation.
 */
public interface RecordingsCallback {
    /**
     * Called when recordings manager inform callback about complete scheduling specific recording.
     *
     * @param scheduler Recordings scheduler that inform callback about complete scheduling.
     * @param requestCode Request code returned from schedule method.
     * @param recordingInfo Recording info object that has been scheduled.
     */
    void onScheduled(RecordingsSchedulerManager scheduler, int requestCode, RecordingRequest recordingInfo);

    /**
     * Called when failure detected from recordings manager.
     *
     * @param scheduler Recordings scheduler that inform callback about schedule failure.
     *
     * @param requestCode Request code returned from schedule method.
     * @param recordingInfo Recording info object that cannot be scheduled.
     */
    void onScheduleFailed(RecordingsSchedulerManager scheduler, int requestCode, RecordingRequest recordingInfo, Exception ex);

    /**
     * Called when recordings manager inform callback about complete unscheduling specific recording.
     *
     * @param scheduler Recordings scheduler that inform callback about complete unscheduling.
     * @param requestCode Request code returned from unschedule method.
     * @param recordingInfo Recording info object that has been unscheduled.
     */
    void onUnscheduled(RecordingsSchedulerManager scheduler, int requestCode, RecordingRequest recordingInfo);

    /**
     * Called when failure detected from recordings manager on unschedule operation.
     *
     * @param scheduler Recordings scheduler that inform callback about unschedule failure.
     *
     * @param requestCode Request code returned from unschedule method.
     * @param recordingInfo Recording info object that cannot be unscheduled.
     */
    void onUnscheduleFailed(RecordingsSchedulerManager scheduler, int requestCode, RecordingRequest recordingInfo, Exception ex);
}
