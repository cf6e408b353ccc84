/*
 * Accepts a non-null recording in COMPLETELY_RESOLVED, COMPLETED or INCOMPLETE whatever its
 * protection, which is exactly what the completed and flagged completed filters accept between
 * them.
 */
package com.welteno.android.module.recordings.helpers;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.util.Filter;

class ResolvedRecordingFilter implements Filter<Recording> {

    @Override
    public boolean accept(final Recording recording) {
        if (recording == null) {
            return false;
        }
        final RecordingState state = recording.getState();
        // Switching on the enum needs a non-null state.
        switch (state) {
        case COMPLETELY_RESOLVED:
        case COMPLETED:
        case INCOMPLETE:
            return true;
        default:
            return false;
        }
    }

}
