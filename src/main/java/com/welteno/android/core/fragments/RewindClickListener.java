package com.welteno.android.core.fragments;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
    final SeekablePlayerFragment owner;

    RewindClickListener(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Attached to the pause button; showControls() pauses and shows play.
        owner.showControls();
    }
}
