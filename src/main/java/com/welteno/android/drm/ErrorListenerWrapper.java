package com.welteno.android.drm;

import android.media.MediaPlayer;

/**
 * Wrapper for wrapping implementation of application's 
 * {@link MediaPlayer.OnErrorListener} which is invoked by
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer}'s 
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnErrorListener}
 * with {@link MediaPlayerWrapper} instance as source and callback.
 * 
 */
class ErrorListenerWrapper implements com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnErrorListener {

	final MediaPlayerWrapper player;
	final MediaPlayer.OnErrorListener listener;

	ErrorListenerWrapper(MediaPlayerWrapper player, MediaPlayer.OnErrorListener listener) {
		this.player = player;
		this.listener = listener;
	}

	/**
	 * Reports the wrapper as the source. what, extra and the listener's boolean result pass
	 * through unchanged, so the DRM player sees whether the app handled the error.
	 */
	@Override
	public boolean onError(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer mp, int what, int extra) {
		return listener.onError(player, what, extra);
	}
}
