/*
 * On each completed seek, hides the fragment's preparing-playback progress view if it is still
 * shown and calls onPlaybackStarted. The timing lines log only the exit time and the duration.
 */
package com.welteno.android.core.fragments;

import android.media.MediaPlayer;
import android.view.View;

import com.welteno.android.core.util.AppLog;

import java.util.Date;

/**
 * media player on seek complete callback listener. Called when seeking
 * operation is completed.
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final BasePlayerFragment fragment;

    SeekCompleteListener(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Date startDate = new Date();
        // The hide is posted to the view itself, so it runs on the view's UI thread whichever
        // thread reports the seek.
        if (fragment.mPreparingPlaybackProgress != null && fragment.mPreparingPlaybackProgress.getVisibility() != View.GONE) {
            fragment.mPreparingPlaybackProgress.post(new HideViewRunnable(this));
        }
        fragment.onPlaybackStarted();
        Date endDate = new Date();
        AppLog.tl("BasePlayerFragment time&", "exit onSeekComplete :" + endDate.toString());
        AppLog.tl("BasePlayerFragment time&", "onSeekComplete :" + String.valueOf((endDate.getTime() - startDate.getTime())));

    }
}
