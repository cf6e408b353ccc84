/*
 * Maps a Recording's fine-grained state to one of three coarse statuses. fromRecording switches on
 * the state, and for the three schedule-request states it compares the current time with the
 * recording's start and end dates. A null recording or a null state gives SCHEDULED_FOR_RECORDING.
 */
package com.welteno.android.core.data;

import java.util.Date;

/**
 * Status in scheduling process
 */
public enum RecordingStatus {
    SCHEDULED_FOR_RECORDING, RECORDING_IN_PROGRESS, RECORDED;

    /**
     * @param rec
     * @return RecordingStatus from recording.
     */
    public static RecordingStatus fromRecording(final Recording rec) {
        // Only a null recording or a null state keeps this default, since the switch lists every
        // RecordingState value.
        RecordingStatus ret = SCHEDULED_FOR_RECORDING;
        if (rec != null) {
            final RecordingState state = rec.getState();
            if (state != null) {
                switch (state) {
                    case RECORDING_SCHEDULE_REQUEST:
                    case RECORDING_SCHEDULE_ACCEPTED:
                    case RECORDING_UNSCHEDULE_REQUEST: {
                        final Date now = new Date();
                        // Date.before and Date.after are strict comparisons. Example: with a start
                        // of 20:00 and an end of 21:00, a time of 20:30 gives
                        // RECORDING_IN_PROGRESS. At exactly 21:00, after() is still false, so the
                        // result stays in progress. Both dates must be non-null here.
                        if (now.before(rec.getStartDate())) {
                            // schedule will start in future
                            ret = SCHEDULED_FOR_RECORDING;
                        } else if (now.after(rec.getEndDate())) {
                            // schedule is already stopped
                            ret = RECORDED;
                        } else {
                            // schedule is currently in progress
                            ret = RECORDING_IN_PROGRESS;
                        }
                        break;
                    }
                    // Pending, failed, cancelled, deleted, error and unresolved states all report
                    // as scheduled; there is no separate failure status.
                    case PENDING_NO_CONFLICT:
                    case PENDING_WITH_CONFLICT:
                    case RECORDING_SCHEDULE_ERROR:
                    case RECORDING_UNSCHEDULE_ACCEPTED:
                    case RECORDING_UNSCHEDULE_ERROR:
                    case UNRESOLVED:
                    case PARTIALLY_RESOLVED:
                    case FAILED:
                    case CONTENT_DELETED:
                    case CANCELLED:
                        ret = SCHEDULED_FOR_RECORDING;
                        break;

                    case IN_PROGRESS:
                    case IN_PROGRESS_INSUFFICIENT_SPACE:
                    case IN_PROGRESS_WITH_ERROR:
                    case IN_PROGRESS_INCOMPLETE:
                        ret = RECORDING_IN_PROGRESS;
                        break;

                    // INCOMPLETE counts as RECORDED, while IN_PROGRESS_INCOMPLETE counts as in
                    // progress.
                    case INCOMPLETE:
                    case COMPLETELY_RESOLVED:
                    case COMPLETED:
                        ret = RECORDED;
                        break;
                }
            }
        }
        return ret;
    }
}
