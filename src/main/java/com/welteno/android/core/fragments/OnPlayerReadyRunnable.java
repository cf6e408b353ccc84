/*
 * Wraps one call to a fragment's onPlaybackReady() in a Runnable so it can be posted, and times
 * that call with two Date stamps.
 */
package com.welteno.android.core.fragments;

import com.welteno.android.core.util.AppLog;

import java.util.Date;

class OnPlayerReadyRunnable implements Runnable {
    final BasePlayerFragment owner;

    OnPlayerReadyRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // Calls onPlaybackReady() and logs entry, exit and elapsed milliseconds.
        Date d1 = new Date();
        AppLog.tl("BasePlayerFragment time&", "entry mOnPlayerReadyRunnable :" + d1.toString());
        owner.onPlaybackReady();
        Date d2 = new Date();
        AppLog.tl("BasePlayerFragment time&", "exit mOnPlayerReadyRunnable :" + d2.toString());
        // The elapsed value is d2 minus d1 in epoch milliseconds, so it also counts the entry log
        // call; stamps 1000 and 1042 log "42".
        AppLog.tl("BasePlayerFragment time&", "mOnPlayerReadyRunnable :" + String.valueOf(d2.getTime() - d1.getTime()));
    }
}
