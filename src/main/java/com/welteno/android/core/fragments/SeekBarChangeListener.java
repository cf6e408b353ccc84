/*
 * Ties the seek bar to playback. While the thumb moves, the elapsed-time label is updated;
 * touching the bar freezes progress updates and the auto-hide timer. Releasing it records the
 * resume position and seeks, or completes playback when the thumb is at the end.
 */
package com.welteno.android.core.fragments;

import android.view.View;
import android.widget.SeekBar;

import com.welteno.android.core.util.AppLog;

/**
 * {@link SeekBar.OnSeekBarChangeListener} for setting playback position as
 * signalled by the user.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SeekablePlayerFragment owner;

    SeekBarChangeListener(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    /**
     * Maps seek bar progress to milliseconds, multiplying in long so that large durations cannot
     * overflow int. Example: duration 120000, progress 250 and max 1000 give 30000. The max must
     * be non-zero.
     */
    private int computePosition(int duration, int progress, int max) {
        return (int) ((long) duration * progress / max);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the progress from the seek bar rather than from the parameter and ignores
        // fromUser, so programmatic updates from onUpdateProgress() also rewrite the label.
        int duration = owner.getDuration();
        int currentPosition = computePosition(duration, seekBar.getProgress(), seekBar.getMax());
        currentPosition = Math.min(currentPosition, owner.getDuration());
        owner.timeElapsedView.setText(owner.formatTime(currentPosition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeking stops onUpdateProgress() from moving the thumb mid-drag; auto-hide is
        // cancelled until release.
        owner.seeking = true;
        owner.cancelHideMessages();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppLog.d("MediaAssetView.SeekBarOnSeekBarChangeListener", "onStopTrackingTouch()");
        if (owner.isControlsVisible()) {
            owner.scheduleHide(3);
        }
        boolean playbackPrepared = owner.isPlaybackPrepared();
        try {
            if (playbackPrepared) {
                int duration = owner.getDuration();
                int calculatedPosition = computePosition(duration, seekBar.getProgress(), seekBar.getMax());
                // The position is reported before seeking, so the tracker weighs the position
                // being left, then records the target as its new reference.
                owner.tracker.reportSeekPosition(owner.getPlaybackPosition(), calculatedPosition, owner.getDuration());
                owner.seekPosition = calculatedPosition;
                // A thumb at the very end is treated as completion instead of as a seek to the
                // duration.
                if (seekBar.getMax() != seekBar.getProgress()) {
                    owner.seekTo(calculatedPosition);
                }
                else {
                    owner.onCompletion();
                }
                if (owner.playButton.getVisibility() == View.VISIBLE) {
                    owner.playButton.setVisibility(View.GONE);
                    owner.pauseButton.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (IllegalStateException e) {
            AppLog.e("MediaAssetView.SeekBarOnSeekBarChangeListener", e.getMessage());
        }
    }
}
