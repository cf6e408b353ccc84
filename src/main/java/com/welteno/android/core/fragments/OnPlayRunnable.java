package com.welteno.android.core.fragments;

class OnPlayRunnable implements Runnable {
    final BasePlayerFragment owner;

    OnPlayRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // Forwards to onPlay() on whichever thread runs this.
        owner.onPlay();
    }
}
