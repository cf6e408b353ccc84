/*
 * Starts RecordingsPlayerActivity in the same way as the plain play listener, with the same null
 * and STB-source checks, but also sets PARAM_RESUME_PLAY to true.
 */
package com.welteno.android.module.recordings;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingUtils;

class ResumePlayRecordingClickListener implements View.OnClickListener {

    final RecordingAssetActivity activity;

    ResumePlayRecordingClickListener(final RecordingAssetActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(final View target) {

        Recording recording = activity.recording;

        if (recording != null && RecordingUtils.resolveRecordingSource(activity.configuration, activity.recording, SourceType.STB) != null) {

            Intent playerIntent = new Intent(activity, RecordingsPlayerActivity.class);
            playerIntent.putExtra("PARAM_RECORDING_ASSET", recording);
            // This extra is the only difference from PlayRecordingClickListener. It is stored as a
            // boolean, so the receiving side has to read it as a boolean extra.
            playerIntent.putExtra("PARAM_RESUME_PLAY", true);
            activity.startActivity(playerIntent);
        }
    }
}
