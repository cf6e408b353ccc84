/*
 * Saves and restores the resume bookmark for the fragment's current media asset through the
 * ResumeManager singleton. A position reported on pause or after a seek is saved only when it lies
 * more than two minutes before the end and more than two minutes past the last recorded position;
 * nearer the end, the bookmark is removed instead. A pending-seek flag makes the next ready
 * position load the stored bookmark into the fragment. Bookmark and position operations are
 * ignored while the tracker is disabled, but opening and closing the store are not.
 */
package com.welteno.android.core.fragments;

import android.text.format.DateUtils;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.media.resume.ResumeBookmark;
import com.welteno.android.core.media.resume.ResumeManager;

class PositionTracker {
	final SeekablePlayerFragment owner;

    /**
     * Set through setPendingSeek(); the next onPlaybackPosition() consumes it, restores the
     * bookmark and clears the flag.
     */
    private boolean pendingSeek;

    /**
     * Makes openSession() open the resume store only once per tracker.
     */
    private boolean reported;
    private boolean enabled;

    /**
     * Reference point for the two-minute interval check. It is set when playback is ready and
     * after each seek, not by reportPosition().
     */
    private int lastPosition;

    private ResumeManager resumeManager;

	public PositionTracker(SeekablePlayerFragment owner) {
		this.owner = owner;
        reported = false;
        enabled = true;
        resumeManager = ResumeManager.getInstance();
	}

    /**
     * The comparison is done in long because MINUTE_IN_MILLIS is a long. Example: lastPosition
     * 60000 and position 200000 differ by 140000, which is over 120000, so the result is true.
     */
    private boolean exceedsInterval(int position) {
        return position - lastPosition > DateUtils.MINUTE_IN_MILLIS * 2;
    }

    /**
     * True when the position lies more than two minutes before the end. Example: total 600000 and
     * position 500000 give 480000 > 500000, which is false, so callers remove the bookmark.
     */
    private boolean exceedsLimit(int position, int total) {
        return total - DateUtils.MINUTE_IN_MILLIS * 2 > position;
    }

    /**
     * Copies the stored resume time into the fragment's mPreviouslyPlayedPostion; nothing changes
     * when there is no current asset or no bookmark.
     */
    private void restoreLastPosition() {
        final SourceProvider current = owner.getCurrentMediaAsset();
        if(current!=null){
        final ResumeBookmark bookmark = resumeManager.load(current);
        if (bookmark != null) {
            owner.mPreviouslyPlayedPostion = bookmark.getResumeTime();
        }
    }
	}

    final void release() {
        resumeManager.close();
    }

	/**
	 * getPlaybackSession() must return a session here, because its asset selects the resume kind
	 * passed to open().
	 */
	public void openSession() {
        if (!reported) {
            resumeManager.open(owner.getActivity(), ResumeManager.getResumeKind(owner.getPlaybackSession().getAsset()));
            reported = true;
        }
	}

    public void onPlaybackPosition(int position) {
        if (enabled) {
            lastPosition = position;
            if (pendingSeek) {
                restoreLastPosition();
            }
            pendingSeek = false;
        }
    }

	public void reportPosition(int position, int total) {
        if (enabled) {
            final SourceProvider current = owner.getCurrentMediaAsset();
            if(current!=null){
                if (owner.isPlaybackPrepared()) {
                    if (exceedsLimit(position, total)) {
                        if (exceedsInterval(position)) {
                            resumeManager.save(current, position);
                        }
                    } else {
                        resumeManager.remove(current);
                    }
                }
            }
        }
    }

    /**
     * Decides between save and remove using the position before the seek, then moves lastPosition
     * to the seek target, so the next interval check measures from where playback jumped to.
     */
    public void reportSeekPosition(int currentPosition, int position, int total) {
        if (enabled) {
            final SourceProvider current = owner.getCurrentMediaAsset();
            if(current!=null) {
                if (owner.isPlaybackPrepared()) {
                    if (exceedsLimit(currentPosition, total)) {
                        if (exceedsInterval(currentPosition)) {
                            resumeManager.save(current, currentPosition);
                        }
                    } else {
                        resumeManager.remove(current);
                    }
                    lastPosition = position;
                }
            }
        }
    }

    public void setPendingSeek(boolean pendingSeek) {
        if (enabled) {
            this.pendingSeek = pendingSeek;
        }
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void clearBookmark() {
        if (enabled) {
            final SourceProvider current = owner.getCurrentMediaAsset();
            if(current!=null){
                resumeManager.remove(current);
            }
        }
	}
}
