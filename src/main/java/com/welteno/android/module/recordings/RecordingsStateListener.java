/*
 * Hides the screen's progress indicator when the set-top-box state changes.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.registration.StbMonitorListener;
import com.welteno.android.core.registration.StbState;

class RecordingsStateListener implements StbMonitorListener {
    final RecordingsActivity activity;

    RecordingsStateListener(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(StbState state) {
        // The progress stays visible only while the state is AVAILABLE_HGM_PENDING; any other
        // state hides it.
        if (state != StbState.AVAILABLE_HGM_PENDING) {
            activity.hideProgress();
        }
    }
}
