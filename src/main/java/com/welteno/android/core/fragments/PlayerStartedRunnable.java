/*
 * Wraps the owner's onPlaybackStarted() hook with entry, exit and elapsed-millisecond timing logs.
 * When the owner is a SeekablePlayerFragment, that hook posts PlaybackResumedRunnable before
 * delegating upward.
 */
package com.welteno.android.core.fragments;

import com.welteno.android.core.util.AppLog;

import java.util.Date;

class PlayerStartedRunnable implements Runnable {
    final BasePlayerFragment owner;

    PlayerStartedRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // Calls onPlaybackStarted(); log tags and labels match OnPlayerReadyRunnable.
        Date d1 = new Date();
        AppLog.tl("BasePlayerFragment time&", "entry mOnPlayerReadyRunnable :" + d1.toString());
        owner.onPlaybackStarted();
        Date d2 = new Date();
        AppLog.tl("BasePlayerFragment time&", "exit mOnPlayerReadyRunnable :" + d2.toString());
        // Elapsed time is taken from the two Date timestamps in milliseconds.
        AppLog.tl("BasePlayerFragment time&", "mOnPlayerReadyRunnable :" + String.valueOf(d2.getTime() - d1.getTime()));
    }
}
