/*
 * Receives the outcome of a removal request started by DeleteRecordingDialogCallback. On success
 * it finishes the asset activity, reached through parent.owner.activity; on failure it does
 * nothing, so the screen stays open.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.module.recordings.helpers.RecordingEvent;
import com.welteno.android.module.recordings.helpers.RecordingEventListener;
import com.welteno.ilite.schedrec.ScheduledRecordingException;

class DeleteRecordingResultListener implements RecordingEventListener {

    final DeleteRecordingDialogCallback parent;

    DeleteRecordingResultListener(final DeleteRecordingDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(final RecordingEvent event) {
        parent.owner.activity.finish();
    }

    @Override
    public void onFailure(final RecordingEvent event, final ScheduledRecordingException exception) {
        // do nothing
    }
}
