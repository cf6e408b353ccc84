/*
 * Click handler that passes the activity's current recording and its saved resume position to
 * FollowMeUtils.followMe, together with the clicked view. When there is no recording, the click
 * does nothing.
 */
package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.media.resume.ResumeBookmark;
import com.welteno.android.core.followme.FollowMeUtils;

class FollowMeRecordingClickListener implements View.OnClickListener {

    final RecordingAssetActivity activity;

    FollowMeRecordingClickListener(final RecordingAssetActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(final View source) {

        Recording recording = activity.recording;

        // recording is read once into a local, so the null check and the later uses see the same
        // object.
        if (recording != null) {

            // The bookmark is loaded again on each click and is not cached here.
            ResumeBookmark bookmark = activity.assetManager.load(recording);

            // The resume time is the bookmark's time, or 0L when no bookmark is stored for this
            // recording.
            FollowMeUtils.followMe(source,
                    recording,
                    bookmark != null && bookmark.getResumeTime() != 0 ? bookmark.getResumeTime() : 0L);
        }
    }
}
