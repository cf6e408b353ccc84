/*
 * Accepts a non-null recording that is protected and in COMPLETELY_RESOLVED, COMPLETED or
 * INCOMPLETE, so together with CompletedRecordingFilter it splits those finished recordings by
 * isProtected.
 */
package com.welteno.android.module.recordings.helpers;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.util.Filter;

class FlaggedCompletedRecordingFilter implements Filter<Recording> {

    @Override
    public boolean accept(final Recording mediaFile) {
        if (mediaFile == null) {
            return false;
        }
        final RecordingState state = mediaFile.getState();
        // An unprotected recording is rejected before its state is looked at.
        if (!mediaFile.isProtected() ||
                state != RecordingState.COMPLETELY_RESOLVED &&
                  state != RecordingState.COMPLETED &&
                  state != RecordingState.INCOMPLETE) {
            return false;
        }
        return true;
    }
}
