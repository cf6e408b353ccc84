/*
 * Adds seeking to the media player fragment: a banner with a seek bar, play, pause, rewind and
 * fast-forward buttons, time labels and optional volume and brightness popups, plus a
 * PositionTracker that keeps resume bookmarks. Player callbacks post runnables to the UI thread
 * that enable, disable or finish the controls. The seeking flag is set by onPlay(), drags and
 * button skips, and cleared when playback starts; while set, it stops onUpdateProgress() from
 * moving the thumb. The tracker exists from onCreate() to onDestroy(), and the banner views exist
 * only after createBannerView().
 */
package com.welteno.android.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.VolumeControlButton;
import com.welteno.android.core.widgets.ControlButton;
import com.welteno.android.core.widgets.ViewIdResources;
import com.welteno.ilite.multiroom.Followable;

import java.util.Date;
import java.util.Locale;

/**
 * Player fragment offering standard seek functionality.
 */
public class SeekablePlayerFragment extends MediaAssetPlayerFragment {

	TextView timeElapsedView;
	TextView timeTotalView;
	SeekBar progressBar;
	View playButton;
	View pauseButton;
	View rewindButton;
	View fastForwardButton;

	/**
	 * Base or target of the latest skip: fastForward() and rewind() read and write it, and
	 * onStopTrackingTouch() stores the dragged target here.
	 */
	int seekPosition;
	/**
	 * While true, onUpdateProgress() leaves the labels and thumb alone; PlaybackResumedRunnable
	 * clears it.
	 */
	public boolean seeking;

	protected View bannerView;

	/**
	 * Its width and height define the touch area checked in onSurfaceTouch().
	 */
	private View playerButtons;

    /**
     * Switches the banner to the paused state: play shown, pause hidden, then playback paused. The
     * hide timer is rescheduled only when isControlsVisible() returns true.
     */
    void pausePlayback() {
        if (isControlsVisible()) {
            scheduleHide(3);
        }
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        pause();
    }

	/**
	 * Used when the duration is not positive, so no stale time or thumb position stays on screen.
	 */
	private void resetProgressViews() {
		progressBar.setProgress(0);
		timeElapsedView.setText("");
		timeTotalView.setText("");
	}

	/**
	 * Each of the five controls must have been found in the layout, because none is null-checked
	 * here.
	 */
	void setControlsEnabled(boolean enabled) {
		progressBar.setEnabled(enabled);
		fastForwardButton.setEnabled(enabled);
		rewindButton.setEnabled(enabled);
		pauseButton.setEnabled(enabled);
		playButton.setEnabled(enabled);
	}

	/**
	 * Sets seeking so onUpdateProgress() stops overwriting the chosen position until
	 * PlaybackResumedRunnable clears it. getDuration() must be non-zero here. Example: max 1000,
	 * position 30000, duration 120000 gives progress 250.
	 */
	private void seekToPosition(final int calculatedPosition) {
		seeking = true;
		timeElapsedView.setText(formatTime(calculatedPosition));
		progressBar.setProgress((int) ((long) progressBar.getMax() * calculatedPosition / getDuration()));
		seekTo(calculatedPosition);
		if (playButton.getVisibility() == View.VISIBLE) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Formats milliseconds as mm:ss, adding an hour field when there are one or more whole hours.
	 * Example: 3725000 gives 1:02:05, and 65000 gives 01:05. Minutes and seconds use the absolute
	 * value, so -65000 also prints 01:05.
	 */
	final String formatTime(int startPosition) {
		int hour = startPosition / 3600000;
		int minutes = Math.abs(startPosition) / 60000 % 60;
		int seconds = Math.abs(startPosition) / 1000 % 60;
		return hour != 0 ?
				String.format(Locale.US, "%d:%02d:%02d", hour, minutes, seconds) :
				String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	@Override
	protected int getInfoButtonId() {
		return ViewIdResources.followOnTV;
	}

	/**
	 * The views are updated only while playing and not seeking; super.onUpdateProgress() runs in
	 * every case.
	 */
	@Override
	protected void onUpdateProgress() {
        Date d1 = new Date();
		AppLog.tl("SeekablePlayerFragment time&", "entry onUpdateProgress :" + d1.toString());
		if (!seeking && isPlaying()) {
			int total = getDuration();
			if (total > 0) {
				// The position is capped at the duration before formatting. Example: elapsed
				// 30000, total 120000 and max 1000 put the thumb at 250, with the product computed
				// in long to avoid overflow.
				int elapsed = Math.min(getPlaybackPosition(), getDuration());
				AppLog.v("SeekablePlayerFragment", "onUpdateProgress() currentPosition: " + elapsed + ", duration: " + total);
                timeElapsedView.setText(formatTime(elapsed));
                timeTotalView.setText(formatTime(total));
                progressBar.setProgress((int) ((long) elapsed * progressBar.getMax() / total));
			} else {
				resetProgressViews();

			}
		} else {
			AppLog.v("SeekablePlayerFragment", "onUpdateProgress() currentPosition cant be defined due to seeking is not finished completely: ");

		}
		super.onUpdateProgress();
		Date d2 = new Date();
		AppLog.tl("SeekablePlayerFragment time&", "exit onUpdateProgress :" + d2.toString());
		AppLog.tl("SeekablePlayerFragment time&", "onUpdateProgress :" + String.valueOf(d2.getTime() - d1.getTime()));
	}

    /**
     * Skips playback ten seconds forward.
     */
    public void fastForward() {
        AppLog.d("SeekablePlayerFragment", "fastForward()");
        if (isControlsVisible()) {
            scheduleHide(3);
        }
        try {
            // While a seek is in flight, the ten-second step is added to the stored seekPosition
            // instead of re-reading the player position. Example: at 20000 with duration 60000 the
            // target is 30000; at 55000 the target 65000 is not below the duration, so no seek
            // happens.
            if (seeking) {
                seekPosition += 10000;
                if (seekPosition < getDuration()) {
                    seekToPosition(seekPosition);
                }
            } else {
                seekPosition = getPlaybackPosition();
                int position = seekPosition + 10000;
                if (position < getDuration()) {
                    seekToPosition(position);
                }
            }
    	}
    	catch (IllegalStateException e) {
    		AppLog.e("SeekablePlayerFragment", e.getMessage());
    	}
    }

	/**
	 * Opens the volume popup only when the banner layout contains a volume control; bannerView
	 * must already be inflated.
	 */
	public void openVolumeControl(){
		VolumeControlButton volumeControl = (VolumeControlButton) bannerView.findViewById(ViewIdResources.volumeControl);
		if(volumeControl!=null) {
        volumeControl.createPopup();
		}
	}

    /**
     * Re-enables bookmark saving and restoring after stopTracking().
     */
    public void startTracking() {
        tracker.enable();
    }

    public void stopTracking() {
        tracker.disable();
    }

	protected int getBannerLayoutId() {
		return LayoutIds.seekable_playback_banner;
	}

	@Override
	protected long getStartPosition(Followable playbackSession) {
		// Current position, kept within [0, duration]
		int position = getPlaybackPosition();
		int duration = getDuration();
		// Example: position 130000 with duration 120000 yields 120000, and a position of -1 yields
		// 0.
		int validPosition = position > duration ? duration : position;
		return validPosition < 0 ? 0 : validPosition;
	}


	/**
     * Create a view with a seek bar used to render the progress as well as player controls
     * for play/pause and rewinding.
     */
    @Override
    protected View createBannerView(LayoutInflater inflater, ViewGroup container) {

        // Inflated without attaching to the container; the caller places the returned view.
        bannerView = inflater.inflate(getBannerLayoutId(), container, false);

        // The layout must contain the seek bar, because its listener is set without a null check.
        progressBar = (SeekBar) bannerView.findViewById(ViewIdResources.mediaAssetProgressBar);
        progressBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

        playButton = bannerView.findViewById(ViewIdResources.play);
        pauseButton = bannerView.findViewById(ViewIdResources.pause);
        rewindButton =bannerView.findViewById(ViewIdResources.rew);
        fastForwardButton = bannerView.findViewById(ViewIdResources.ffwd);

        playerButtons = bannerView.findViewById(ViewIdResources.vodAssetViewPlayerButtons);

        if (pauseButton != null) {
            // Pause starts hidden; play, seeks and onPlay() swap it in.
            pauseButton.setVisibility(View.GONE);
            // This listener calls pausePlayback(), which pauses playback.
            pauseButton.setOnClickListener(new PauseClickListener(this));
        }
        if (playButton != null) {
            playButton.setOnClickListener(new PlayPauseClickListener(this));
        }
        if (rewindButton != null) {
            rewindButton.setOnClickListener(new RewindButtonClickListener(this));
        }
        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(new FastForwardClickListener(this));
        }
        timeElapsedView = (TextView) bannerView.findViewById(ViewIdResources.timeElapsed);
        timeTotalView = (TextView) bannerView.findViewById(ViewIdResources.timeTotal);

        View volumeControl = bannerView.findViewById(ViewIdResources.volumeControl);
        View brightnessControl = bannerView.findViewById(ViewIdResources.brightnessControl);
        if (volumeControl != null || brightnessControl != null) { //it should be at least one
            // One listener is shared, so either popup showing cancels the hide timer and either
            // popup hiding reschedules it.
            ControlsVisibilityListener controlsVisibilityListener = new ControlsVisibilityListener(this);
            // Both controls must be ControlButton instances, or the cast throws.
            if (volumeControl != null) {
                ((ControlButton) volumeControl).setOnShowHideListener(controlsVisibilityListener);
            }
            if (brightnessControl != null) {
                ((ControlButton) brightnessControl).setOnShowHideListener(controlsVisibilityListener);
            }
        }

		// Controls start disabled; PlaybackResumedRunnable enables them once playback starts.
		setControlsEnabled(false);
        return bannerView;
    }

	@Override
	protected void onSurfaceTouch(MotionEvent event) {
		// Only a touch-down inside a rectangle the size of playerButtons, anchored at the
		// bottom-left of rootView, pauses via pausePlayback(). Every event still reaches super.
		if (event.getAction() == MotionEvent.ACTION_DOWN &&
				event.getX() < playerButtons.getWidth() && rootView.getHeight() - event.getY() < playerButtons.getHeight()) {
			pausePlayback();
		}
		super.onSurfaceTouch(event);
	}

	@Override
	public void setPlaybackSession(PlaybackSession<?> playbackSession) {
		super.setPlaybackSession(playbackSession);
		// tracker is null until onCreate(), so a session set earlier does not open the resume
		// store; a later call opens it, once per tracker.
		if (tracker != null) {
			tracker.openSession();
		}
	}

	/**
	 * Skips playback ten seconds back, not before the start.
	 */
    public void rewind() {
        AppLog.d("SeekablePlayerFragment", "rewind()");
        if (isControlsVisible()) {
            scheduleHide(3);
        }
        try {
            // Same accumulation as fastForward(), clamped at zero. Example: 5000 rewinds to 0.
            if (seeking) {
                seekPosition -= 10000;
                seekToPosition(seekPosition > 0 ? seekPosition : 0);
            }
            else {
                seekPosition = getPlaybackPosition();
                int position = seekPosition - 10000;
                seekToPosition(position <= 0 ? 0 : position);
            }
        } catch (IllegalStateException e) {
            AppLog.e("SeekablePlayerFragment", e.getMessage());
        }
    }


	/**
	 * Created in onCreate(); every use except setPlaybackSession() assumes it is non-null.
	 */
	PositionTracker tracker;

	/**
	 * Sets the tracker's pending-seek flag, which is ignored while tracking is disabled; when
	 * true, the next onPlaybackReady() loads the saved bookmark.
	 */
	public void setTrackerEnabled(boolean pendingSeek) {
		tracker.setPendingSeek(pendingSeek);
	}

	@Override
	public void onCreate(Bundle payload) {
		super.onCreate(payload);
		tracker = new PositionTracker(this);
	}

	/**
	 * Closes the resume store after the base class finishes its own teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		tracker.release();
	}

	@Override
	public void onPause() {
		// Saved before super.onPause(), so the position is read before the base class handles the
		// pause.
		tracker.reportPosition(getPlaybackPosition(), getDuration());
		super.onPause();
	}

	@Override
	protected void onPlaybackReady() {
        Date d1 = new Date();
		AppLog.tl("SeekablePlayerFragment time&", "entry onPlayerReady :" + d1.toString());
        super.onPlaybackReady();
		// Runs after super; when a seek is pending, this restores the saved bookmark into
		// mPreviouslyPlayedPostion.
		tracker.onPlaybackPosition(getPlaybackPosition());
		Date d2 = new Date();
		AppLog.tl("SeekablePlayerFragment time&", "exit onPlayerReady :" + d2.toString());
		AppLog.tl("SeekablePlayerFragment time&", "onPlayerReady :" + String.valueOf(d2.getTime() - d1.getTime()));
	}

	@Override
	protected void onPlayerNotReady() {
		AppLog.d("SeekablePlayerFragment", "onPlayerNotReady()");
		// runOnUiThread runs the runnable at once when already on the UI thread and posts it
		// otherwise, so the controls may be disabled before or after super runs. getActivity()
		// must be non-null here.
		getActivity().runOnUiThread(new DisableControlsRunnable(this));
        super.onPlayerNotReady();
	}

	@Override
	protected void onPlaybackStarted() {
		// PlaybackResumedRunnable re-enables the controls, clears seeking and refreshes both time
		// labels.
		getActivity().runOnUiThread(new PlaybackResumedRunnable(this));
		super.onPlaybackStarted();
	}

	@Override
	protected void onPlaybackCompleted() {
		// PlaybackEndedRunnable disables skipping and clears the bookmark; it is handed to the UI
		// thread before the base class's completion handling.
		getActivity().runOnUiThread(new PlaybackEndedRunnable(this));
		super.onPlaybackCompleted();
	}

    @Override
    protected void onPlay() {
        // seeking is set so that progress updates pause until onPlaybackStarted() posts
        // PlaybackResumedRunnable, which clears it.
        seeking = true;
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        super.onPlay();
    }

	/**
	 * Always reports that a power lock is required.
	 */
	@Override
	protected boolean isPowerLockRequired() {
		return true;
	}
}
