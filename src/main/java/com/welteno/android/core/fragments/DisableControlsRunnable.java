package com.welteno.android.core.fragments;

class DisableControlsRunnable implements Runnable {
    final SeekablePlayerFragment owner;

    DisableControlsRunnable(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // Disables seek and transport controls; posted from onPlayerNotReady().
        owner.setControlsEnabled(false);
    }
}
