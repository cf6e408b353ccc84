/*
 * Turns the pressed popup button into a removal request. The label text is compared with the
 * stored labels, a RecordingEvent is built for the matching action, and its delete call reports
 * back to a DeleteRecordingResultListener. recording is set through setRecording after
 * construction, so it must be set before onAction runs.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.widgets.popup.PopupCallback;
import com.welteno.android.module.recordings.helpers.RecordingEvent;
import com.welteno.android.module.recordings.helpers.RecordingRemovalAction;

class DeleteRecordingDialogCallback implements PopupCallback {

    final DeleteRecordingClickListener owner;
    final String yesLabel;
    final RecordingRemovalAction action;
    final String nearestEpisodeLabel;
    final String allEpisodesLabel;

    Recording recording;

    DeleteRecordingDialogCallback(final DeleteRecordingClickListener owner,
                                  final String yesLabel,
                                  final RecordingRemovalAction action,
                                  final String nearestEpisodeLabel,
                                  final String allEpisodesLabel) {
        this.owner = owner;
        this.yesLabel = yesLabel;
        this.action = action;
        this.nearestEpisodeLabel = nearestEpisodeLabel;
        this.allEpisodesLabel = allEpisodesLabel;
    }

    /**
     * Returns this so the call can be chained inside addListener.
     */
    public PopupCallback setRecording(final Recording recording) {

        this.recording = recording;
        return this;
    }

    @Override
    public void onAction(final String label) {

        RecordingEvent event = null;
        // Yes carries the state-based action (DELETE or CANCEL), while the two series buttons
        // force their own action. Any other label, such as No or Close, leaves event null and
        // sends nothing.
        if (yesLabel.equals(label)) {
            event = new RecordingEvent(owner.activity.getApplicationContext(), recording, action);
        } else if (nearestEpisodeLabel.equals(label)) {
            event = new RecordingEvent(owner.activity.getApplicationContext(), recording, RecordingRemovalAction.DELETE_NEAREST_EPISODE);
        } else if (allEpisodesLabel.equals(label)) {
            event = new RecordingEvent(owner.activity.getApplicationContext(), recording, RecordingRemovalAction.DELETE_ALL_EPISODES);
        }

        if (event != null) {
            event.delete(new DeleteRecordingResultListener(this));
        }
    }
}
