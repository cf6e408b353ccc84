/*
 * Starts playback for the owner's current session once both the session and the root view exist.
 * It opens the session if needed, then either plays directly or, when the session is not
 * available, requests activation with an ActivationListener.
 */
package com.welteno.android.core.fragments;

import android.view.View;

import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;

class PlaybackSessionRunnable implements Runnable {
    final BasePlayerFragment owner;

    PlaybackSessionRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        final View fView = owner.mRootView;

        if (owner.mPlaybackSession != null && fView != null) {

            final PlaybackSession<?> session = owner.mPlaybackSession;
            try {
                if (!session.isOpen()) {
                    session.open();
                }
                if (!session.isAvailable()) {
                    session.requestActivate(new ActivationListener(owner, fView.getContext(), false, session));
                } else {
                    owner.play();
                }
            } catch (Throwable e) {
                AppLog.e("BasePlayerFragment:PlaybackSession", "Package activation failed!", e);
            }
        }
    }
}
