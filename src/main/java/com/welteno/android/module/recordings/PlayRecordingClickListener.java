/*
 * Opens RecordingsPlayerActivity for the activity's current recording, passed under the extra key
 * PARAM_RECORDING_ASSET. The click is ignored, with no message shown, when the recording is null
 * or when RecordingUtils.resolveRecordingSource finds no STB source for it under the activity's
 * configuration.
 */
package com.welteno.android.module.recordings;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingUtils;

class PlayRecordingClickListener implements View.OnClickListener {

    final RecordingAssetActivity activity;

    PlayRecordingClickListener(final RecordingAssetActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(final View target) {

        Recording recording = activity.recording;

        if (recording != null  && RecordingUtils.resolveRecordingSource(activity.configuration, activity.recording, SourceType.STB) != null) {

            Intent playerIntent = new Intent(activity, RecordingsPlayerActivity.class);
            playerIntent.putExtra("PARAM_RECORDING_ASSET", recording);
            activity.startActivity(playerIntent);
        }
    }
}
