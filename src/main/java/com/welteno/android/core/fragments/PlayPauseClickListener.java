package com.welteno.android.core.fragments;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final SeekablePlayerFragment owner;

    PlayPauseClickListener(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.isControlsVisible()) {
            owner.scheduleHide(3);
        }

        // Prepared playback is started directly; otherwise play() prepares it. The pause button
        // is shown either way, before playback reports back.
        if (owner.isPlaybackPrepared()) {
            owner.startPlayback();
        }
        else {
            owner.play();
        }
        owner.playButton.setVisibility(View.GONE);
        owner.pauseButton.setVisibility(View.VISIBLE);
    }
}
