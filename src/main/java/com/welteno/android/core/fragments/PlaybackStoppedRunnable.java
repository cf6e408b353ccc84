package com.welteno.android.core.fragments;

class PlaybackStoppedRunnable implements Runnable {
    final BasePlayerFragment owner;

    PlaybackStoppedRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // Forwards to onPlay() on whichever thread runs this.
        owner.onPlay();
    }
}
