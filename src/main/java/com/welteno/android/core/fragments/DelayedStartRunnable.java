/*
 * Resumes a MediaPlayer that PreparedListener paused for a delayed start, then clears the
 * fragment's mDelayedRemove so no pending start stays recorded.
 */
package com.welteno.android.core.fragments;

import android.media.MediaPlayer;

class DelayedStartRunnable implements Runnable {
    final PreparedListener owner;
    final MediaPlayer player;

    DelayedStartRunnable(PreparedListener owner, MediaPlayer player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        player.start();
        owner.fragment.mDelayedRemove = null;
    }
}
