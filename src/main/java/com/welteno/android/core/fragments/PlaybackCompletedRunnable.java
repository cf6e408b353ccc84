/*
 * Tears down playback once it has completed, in a fixed order: release the player, dismiss the
 * preparation progress, run the onPlaybackCompleted() hook, then tell any registered listener that
 * the player was released. Entry time, exit time and elapsed milliseconds are logged around the
 * whole sequence.
 */
package com.welteno.android.core.fragments;

import com.welteno.android.core.util.AppLog;

import java.util.Date;

/** Runnable executed on completion of playback.
 */
class PlaybackCompletedRunnable implements Runnable {
    final BasePlayerFragment owner;

    PlaybackCompletedRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        Date d1 = new Date();
        AppLog.tl("BasePlayerFragment time&", "entry mOnPlayerPlaybackCompleatedRunnable :" + d1.toString());
        owner.releasePlayer();
        owner.dismissPreparePlaybackProgress();
        owner.onPlaybackCompleted();
        if (owner.mPlayerListener != null) {
            // A listener failure is caught and logged, so it does not propagate out of run() after
            // the teardown steps have finished.
            try {
                owner.mPlayerListener.onPlayerReleased(owner, owner.mPlaybackSession);
            } catch (Throwable e) {
                AppLog.e("BasePlayerFragment", "Exception thrown while informing listener about playback completition!", e);
            }
        }
        Date d2 = new Date();
        AppLog.tl("BasePlayerFragment time&", "exit mOnPlayerPlaybackCompleatedRunnable :" + d2.toString());
        AppLog.tl("BasePlayerFragment time&", "mOnPlayerPlaybackCompleatedRunnable :" + String.valueOf(d2.getTime() - d1.getTime()));

    }
}
