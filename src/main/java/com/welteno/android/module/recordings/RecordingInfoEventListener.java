/*
 * Refreshes a recording info fragment once a recording request finishes, whether it succeeded or
 * failed. It holds the fragment only weakly, so a callback that arrives after the fragment is gone
 * does nothing.
 */
package com.welteno.android.module.recordings;

import java.lang.ref.WeakReference;

import com.welteno.android.module.recordings.helpers.RecordingEvent;
import com.welteno.android.module.recordings.helpers.RecordingEventListener;
import com.welteno.ilite.schedrec.ScheduledRecordingException;

/**
 * Listener for recording events.
 * Holds only a weak reference to the owner fragment so it does not leak it.
 */
final class  RecordingInfoEventListener implements RecordingEventListener{

    /**
     * Read on each callback; it is null once the fragment has been collected, and the callback
     * then returns without work.
     */
    final WeakReference<RecordingsInfoFragment> fragmentRef;

    public RecordingInfoEventListener(final RecordingsInfoFragment fragment) {
        this.fragmentRef = new WeakReference<RecordingsInfoFragment>(fragment);
    }

    @Override
    public void onSuccess(final RecordingEvent event) {
        final RecordingsInfoFragment f = fragmentRef.get();
        if(f != null) {
            f.updateInfo(true);
        }
    }

    /**
     * A failure refreshes the fragment exactly as a success does, and the error is not passed on,
     * so the fragment only sees the new state.
     */
    @Override
    public void onFailure(RecordingEvent event, ScheduledRecordingException error) {
        final RecordingsInfoFragment f = fragmentRef.get();
        if(f != null) {
            f.updateInfo(true);
        }
    }
}
