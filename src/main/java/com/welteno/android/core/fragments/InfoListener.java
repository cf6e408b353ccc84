package com.welteno.android.core.fragments;

import android.media.MediaPlayer;

/**
 * Media player OnInfo callback listener for handling playback info events
 */
class InfoListener implements MediaPlayer.OnInfoListener {
    final BasePlayerFragment fragment;

    InfoListener(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInfo(final MediaPlayer md, final int what, final int extra) {
        // Only video-track-lagging is reported as handled; every other info event returns false.
        return what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING;
    }
}
