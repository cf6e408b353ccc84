package com.welteno.android.core.fragments;

class PrepareRunnable implements Runnable {
    final BasePlayerFragment owner;

    PrepareRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // The current player is released before play() starts a new one. Any failure is dropped
        // without logging.
        owner.releasePlayer();
        try {
            owner.play();
        }
        catch (Throwable e) {
            // failures to start playback are ignored here
        }
    }
}
