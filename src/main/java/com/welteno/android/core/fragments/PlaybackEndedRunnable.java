/*
 * Puts the seekable banner into its finished state: play shown instead of pause, seek bar and skip
 * buttons disabled, thumb at the end, elapsed time showing the full duration, and the resume
 * bookmark removed.
 */
package com.welteno.android.core.fragments;

import android.view.View;

class PlaybackEndedRunnable implements Runnable {
    final SeekablePlayerFragment owner;

    PlaybackEndedRunnable(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.pauseButton.setVisibility(View.GONE);
        owner.playButton.setVisibility(View.VISIBLE);
        owner.progressBar.setEnabled(false);
        owner.progressBar.setProgress(owner.progressBar.getMax());
        owner.fastForwardButton.setEnabled(false);
        owner.rewindButton.setEnabled(false);
        owner.timeElapsedView.setText(owner.formatTime(owner.getDuration()));
        owner.tracker.clearBookmark();
    }
}
