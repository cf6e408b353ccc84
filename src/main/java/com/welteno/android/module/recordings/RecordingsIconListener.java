/*
 * Acts as the registration callback for a RecordingsIcon. On success it checks the StbMonitor
 * state and either starts RecordingsActivity directly or posts a NoDecoderDialogRunnable on the
 * icon. That runnable later reads this listener's icon field to build its popup.
 */
package com.welteno.android.module.recordings;

import android.content.Intent;

import com.welteno.android.core.activities.RegistrationCallback;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;

/**
 * Opens the recordings screen after a successful registration, or shows an
 * error popup when the decoder is not available.
 */
class RecordingsIconListener implements RegistrationCallback {
    RecordingsIconListener(RecordingsIcon icon) {
        this.icon = icon;
    }

    @Override
    public void onRegistrationSuccess() {
        if (icon.getContext() != null) {
            StbState stbState = StbMonitor.getState();
            // Only these two states open the screen; every other StbState value leads to the
            // popup.
            if (stbState == StbState.AVAILABLE_HGM_READY
                    || stbState == StbState.AVAILABLE_HGM_PENDING) {
                openRecordings();
            } else {
                // View.post runs the popup later on the UI thread instead of inside this callback.
                icon.post(new NoDecoderDialogRunnable(this));
            }
        }
    }

    /**
     * A failed registration opens nothing and shows nothing.
     */
    @Override
    public void onRegistrationFailed() {

    }

    public void openRecordings() {
        Intent intent = new Intent(icon.getContext(), RecordingsActivity.class);
        icon.getContext().startActivity(intent);
    }

    final RecordingsIcon icon;
}
