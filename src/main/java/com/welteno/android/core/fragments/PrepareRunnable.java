package com.welteno.android.core.fragments;

import com.welteno.android.core.util.AppLog;

class PrepareRunnable implements Runnable {
    final BasePlayerFragment owner;

    PrepareRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // The current player is released before play() starts a new one. A failure is logged and
        // reported to the listener as a playback error.
        owner.releasePlayer();
        try {
            owner.play();
        }
        catch (Throwable e) {
            AppLog.e("PrepareRunnable", "Failed to start playback", e);
            owner.dismissPreparePlaybackProgress();
            owner.notifyError(134217983);
        }
    }
}
