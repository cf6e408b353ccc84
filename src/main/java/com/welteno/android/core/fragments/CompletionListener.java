package com.welteno.android.core.fragments;

import android.media.MediaPlayer;

/**
 * Media player OnCompletion listener - a callback that is called when the end
 * of a media source has been reached during playback
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
    final BasePlayerFragment fragment;

    CompletionListener(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Forwards end of playback to the fragment. The player argument is not compared with the
     * fragment's current player.
     */
    @Override
    public void onCompletion(final MediaPlayer mp) {
        fragment.onCompletion();
    }
}
