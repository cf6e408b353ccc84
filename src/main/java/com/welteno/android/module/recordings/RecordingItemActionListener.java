/*
 * Declares four callbacks, each receiving the RecordingsInfoFragment, the clicked View and the
 * Recording, so one implementation can handle the play, resume, delete and follow-me actions.
 */
package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.data.Recording;

public interface RecordingItemActionListener {
    void onPlayClick(RecordingsInfoFragment fragment, View view, Recording recording);

    void onResumeClick(RecordingsInfoFragment fragment, View view, Recording recording);

    void onDeleteClick(RecordingsInfoFragment fragment, View view, Recording recording);

    void onFollowMeClick(RecordingsInfoFragment fragment, View view, Recording recording);
}
