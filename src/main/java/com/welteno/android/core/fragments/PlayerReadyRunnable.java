package com.welteno.android.core.fragments;

class PlayerReadyRunnable implements Runnable {
    final SeekablePlayerFragment owner;

    PlayerReadyRunnable(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // Disables seek and transport controls; posted from onPlaybackStarted().
        owner.setControlsEnabled(false);
    }
}
