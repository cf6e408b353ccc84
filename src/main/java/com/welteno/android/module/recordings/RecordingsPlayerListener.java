/*
 * Copies the recording from asset window events into the activity's recording field through
 * setRecording. Opening takes the window's current item, while both moving and moved take the new
 * item.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.AssetWindowListener;

/**
 * Keeps the activity's current recording in sync with the asset window.
 */
class RecordingsPlayerListener implements AssetWindowListener<Recording> {
    RecordingsPlayerListener(RecordingsPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWindowOpened(AssetWindow window) {
        Recording recording = null;
        // A null window, or a window with no current item, leaves the activity's recording
        // unchanged.
        if (window != null) {
            // The raw AssetWindow type returns Object here, hence the cast to Recording.
            recording = (Recording) window.getCurrent();
        }
        if (recording != null) {
            setRecording(recording);
        }
    }

    @Override
    public void onWindowMoving(AssetWindow<Recording> window, Recording oldPlayback, Recording newPlayback) {
        // Unlike onWindowOpened, there is no null check, so a null newPlayback clears the
        // activity's recording.
        setRecording(newPlayback);
    }

    void setRecording(Recording recording) {
        activity.recording = recording;
    }

    @Override
    public void onWindowMoved(AssetWindow<Recording> window, Recording oldRecording, Recording newRecording) {
        // The field is written on both moving and moved, so it already holds the new recording
        // before the move completes.
        setRecording(newRecording);
    }

    final RecordingsPlayerActivity activity;
}
