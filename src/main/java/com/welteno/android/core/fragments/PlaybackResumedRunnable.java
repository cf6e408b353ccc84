/*
 * Runs when playback starts and returns the banner to its live state, refreshing both time labels
 * from the player's current position and duration.
 */
package com.welteno.android.core.fragments;

class PlaybackResumedRunnable implements Runnable {
    final SeekablePlayerFragment owner;

    PlaybackResumedRunnable(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // Re-enables controls and clears seeking, so progress updates resume in
        // onUpdateProgress().
        owner.setControlsEnabled(true);
        owner.seeking = false;
        owner.timeElapsedView.setText(owner.formatTime(owner.getPlaybackPosition()));
        owner.timeTotalView.setText(owner.formatTime(owner.getDuration()));
    }
}
