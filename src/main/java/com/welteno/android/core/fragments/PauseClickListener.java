package com.welteno.android.core.fragments;

import android.view.View;

class PauseClickListener implements View.OnClickListener {
    final SeekablePlayerFragment owner;

    PauseClickListener(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Attached to the pause button; pausePlayback() pauses and shows play.
        owner.pausePlayback();
    }
}
