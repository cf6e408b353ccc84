/*
 * Handles a click on a recording's delete control by choosing a removal action from the
 * recording's state and opening a confirmation popup for it. activity.recording is read once, and
 * when it is null the click does nothing. Pending states map to CANCEL, resolved states map to
 * DELETE_ALL_EPISODES, and every other state maps to DELETE. DELETE and CANCEL get a yes/no popup,
 * while the series action gets a nearest-episode/all-episodes/close popup. A
 * DeleteRecordingDialogCallback built with the same label strings and the chosen action is
 * attached to the popup to act on the pressed button.
 */
package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.PopupType;
import com.welteno.android.module.recordings.helpers.RecordingRemovalAction;

class DeleteRecordingClickListener implements View.OnClickListener {

    final RecordingAssetActivity activity;

    DeleteRecordingClickListener(final RecordingAssetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View target) {

        Recording recording = activity.recording;

        if (recording != null) {

            RecordingRemovalAction removalAction;
            // select action accordingly to the recording state
            final RecordingState state = recording.getState();
            // Resolved states are handled as a series. For example, PARTIALLY_RESOLVED yields
            // DELETE_ALL_EPISODES, which reaches the default case below and shows the three-button
            // series popup instead of yes/no.
            if (state == RecordingState.COMPLETELY_RESOLVED || state == RecordingState.PARTIALLY_RESOLVED) {
                removalAction = RecordingRemovalAction.DELETE_ALL_EPISODES;
            } else if (state == RecordingState.PENDING_NO_CONFLICT || state == RecordingState.PENDING_WITH_CONFLICT) {
                removalAction = RecordingRemovalAction.CANCEL;
            } else {
                removalAction = RecordingRemovalAction.DELETE;
            }

            // confirmation dialog for either deleting or canceling the recording
            final String noLabel = activity.getString(R.string.button_no);
            // The labels are fetched once and shared between the popup buttons and the callback,
            // which finds the pressed button by comparing label text, so both sides must get the
            // same strings.
            final String yesLabel = activity.getString(R.string.button_yes);
            final String closeLabel = activity.getString(R.string.button_close);
            final String allEpisodesLabel = activity.getString(R.string.recordings_removal_series_all_episodes_button);
            final String nearestEpisodeLabel = activity.getString(R.string.recordings_removal_series_nearest_episode_button);
            String title = null;
            String msg;
            String[] buttonLabels = null;
            // canCancel goes as the last argument to PopupManager.show. It is true for the
            // two-button popups and false for the three-button series popup.
            boolean canCancel;
            if (removalAction != null) {
                switch (removalAction) {
                    case DELETE:
                        title = activity.getString(R.string.recordings_removal_delete_header);
                        msg = activity.getString(R.string.recordings_removal_delete_body, recording.getId());
                        buttonLabels = new String[]{yesLabel, noLabel};
                        canCancel = true;
                        break;
                    case CANCEL:
                        title = activity.getString(R.string.recordings_removal_cancel_header);
                        msg = activity.getString(R.string.recordings_removal_cancel_body, recording.getId());
                        buttonLabels = new String[]{yesLabel, noLabel};
                        canCancel = true;
                        break;
                    // Reached for DELETE_ALL_EPISODES. The user then picks nearest episode or all
                    // episodes, and the callback replaces the action with whichever button was
                    // pressed.
                    default:
                        title = activity.getString(R.string.recordings_removal_series_header);
                        msg = activity.getString(R.string.recordings_removal_series_body, recording.getId());
                        buttonLabels = new String[]{nearestEpisodeLabel, allEpisodesLabel, closeLabel};
                        canCancel = false;
                }
            } else {
                title = activity.getString(R.string.recordings_removal_series_header);
                msg = activity.getString(R.string.recordings_removal_series_body, recording.getId());
                buttonLabels = new String[]{nearestEpisodeLabel, allEpisodesLabel, closeLabel};
                canCancel = false;
            }

            // The callback receives removalAction for the yes button. setRecording has to run
            // before any button is pressed, so it is chained onto the new callback here.
            PopupManager.show(activity, PopupType.CONFIRM, title, null, msg,
                    buttonLabels, canCancel).addListener(new DeleteRecordingDialogCallback(this, yesLabel, removalAction, nearestEpisodeLabel, allEpisodesLabel).setRecording(recording));
        }
    }
}
