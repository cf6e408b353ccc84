/*
 * Told on the main thread whether a provider creation produced a player; the reason passed on
 * failure may be null.
 */
package com.welteno.android.core.player;

import android.media.MediaPlayer;

import com.welteno.android.core.playback.session.PlaybackSession;

public interface OnPlayerCreatedCallback {
	void onPlayerCreated(DrmPlayerProvider creator, PlaybackSession<?> session, MediaPlayer player);

	void onPlayerCreationFailed(DrmPlayerProvider creator, PlaybackSession<?> session, Throwable reason);
}
