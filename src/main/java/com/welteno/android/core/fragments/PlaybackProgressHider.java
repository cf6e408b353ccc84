/*
 * Runnable that hides the fragment's preparing-playback progress view and logs how many
 * milliseconds the preparation took, measured from mPrepareStartDate.
 */
package com.welteno.android.core.fragments;

import android.view.View;

import com.welteno.android.core.util.AppLog;

import java.util.Date;

class PlaybackProgressHider implements Runnable {
    final BasePlayerFragment fragment;

    PlaybackProgressHider(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Nothing happens when the view is missing or already gone, so repeated runs log only
        // once.
        if (fragment.mPreparingPlaybackProgress != null && fragment.mPreparingPlaybackProgress.getVisibility() != View.GONE) {
            fragment.mPreparingPlaybackProgress.setVisibility(View.GONE);

            Date end = new Date();
            AppLog.tl("BasePlayerFragment time&", "exit dismissPreparePlaybackPogress :" + end.toString());

            // For example, a start at 1000 ms and an end at 1750 ms log 750; mPrepareStartDate
            // must be set before this runs.
            AppLog.tl("BasePlayerFragment time&", "PlaybackPogress :" + String.valueOf(end.getTime() - fragment.mPrepareStartDate.getTime()));

        }
    }
}
