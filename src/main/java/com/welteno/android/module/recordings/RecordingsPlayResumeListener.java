/*
 * Starts playback for the play, resume and restart buttons of a list row. Play and resume open
 * RecordingsPlayerActivity only if a set-top-box source resolves for the recording, and resume
 * also sets the resume flag. Restart hands the row to FollowMeUtils when the recording has any
 * set-top-box source.
 */
package com.welteno.android.module.recordings;

import android.content.Intent;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.followme.FollowMeUtils;

import java.util.Set;

class RecordingsPlayResumeListener implements PlayResumeListener {
    final RecordingsActivity activity;

    RecordingsPlayResumeListener(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayClick(RecordingsListElementPlayResumeWidget btn, Recording asset) {
        // If no set-top-box source can be resolved, the click does nothing.
        if (RecordingUtils.resolveRecordingSource(activity.configuration, asset, SourceType.STB) != null) {
            final Intent playerAct = new Intent(activity, RecordingsPlayerActivity.class);
            playerAct.putExtra("PARAM_RECORDING_ASSET", asset);
            activity.startActivity(playerAct);
        }
    }

    @Override
    public void onResumeClick(RecordingsListElementPlayResumeWidget btn, Recording asset, int position) {
        if (RecordingUtils.resolveRecordingSource(activity.configuration, asset, SourceType.STB) != null) {
            final Intent playerAct = new Intent(activity, RecordingsPlayerActivity.class);
            playerAct.putExtra("PARAM_RECORDING_ASSET", asset);
            // RecordingsPlayerActivity reads this flag and, when it is true, enables the player's
            // tracker.
            playerAct.putExtra("PARAM_RESUME_PLAY", true);
            activity.startActivity(playerAct);
        }
    }

    @Override
    public void onRestartClick(RecordingsListElementPlayResumeWidget btn, Recording asset, int position) {
        // Restart looks at the recording's own set-top-box sources rather than resolving one, and
        // a null asset counts as having none.
        final Set<MediaSource> sources = null != asset ? asset.getSourcesByType(SourceType.STB) : null;
        if ((sources != null) && !sources.isEmpty()) {
            FollowMeUtils.followMe(btn, asset, position);
        }
    }
}
