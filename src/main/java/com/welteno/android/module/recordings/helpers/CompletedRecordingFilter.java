/*
 * Accepts a recording only when it is non-null, not protected, and in one of the three finished
 * states COMPLETELY_RESOLVED, COMPLETED or INCOMPLETE.
 */
package com.welteno.android.module.recordings.helpers;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.util.Filter;

class CompletedRecordingFilter implements Filter<Recording> {

    @Override
    public boolean accept(final Recording recording) {
        if (recording == null) {
            return false;
        }
        final RecordingState state = recording.getState();
        // && binds tighter than ||, so a protected recording is rejected whatever its state.
        if (recording.isProtected() ||
                state != RecordingState.COMPLETELY_RESOLVED &&
                  state != RecordingState.COMPLETED &&
                  state != RecordingState.INCOMPLETE) {
            return false;
        }
        return true;
    }
}
