package com.welteno.android.core.player;

import android.media.MediaPlayer;

import com.welteno.android.core.playback.session.PlaybackSession;

/**
 * Called on the main thread by the provider's dispatcher. Passing this callback to releasePlayer
 * is optional.
 */
public interface OnPlayerReleasedCallback {
	void onPlayerReleased(DrmPlayerProvider creator, PlaybackSession<?> session, MediaPlayer player);

	void onPlayerReleaseFailed(DrmPlayerProvider creator, PlaybackSession<?> session, MediaPlayer player, Throwable reason);
}
