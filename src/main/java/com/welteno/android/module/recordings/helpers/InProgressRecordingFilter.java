/*
 * Accepts a non-null recording whose state is one of seven running, pending or partially resolved
 * states; every other state, and a null recording, is rejected.
 */
package com.welteno.android.module.recordings.helpers;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.util.Filter;

class InProgressRecordingFilter implements Filter<Recording> {

    @Override
    public boolean accept(final Recording recording) {
        if (recording == null) {
            return false;
        }
        final RecordingState state = recording.getState();
        // Switching on the enum needs a non-null state; the cases fall through, so all seven share
        // the single return true.
        switch (state) {
        case IN_PROGRESS:
        case IN_PROGRESS_INCOMPLETE:
        case IN_PROGRESS_INSUFFICIENT_SPACE:
        case IN_PROGRESS_WITH_ERROR:
        case PENDING_NO_CONFLICT:
        case PENDING_WITH_CONFLICT:
        case PARTIALLY_RESOLVED:
            return true;
        default:
            return false;
        }
    }
}
