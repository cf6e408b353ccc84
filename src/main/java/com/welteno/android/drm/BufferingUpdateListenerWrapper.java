package com.welteno.android.drm;

import android.media.MediaPlayer;

/**
 * Wrapper for wrapping implementation of application's
 * {@link MediaPlayer.OnBufferingUpdateListener} which is invoked by
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer}'s 
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnBufferingUpdateListener}
 * with {@link MediaPlayerWrapper} instance as source and callback.
 * 
 */
class BufferingUpdateListenerWrapper implements com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnBufferingUpdateListener {

	final MediaPlayerWrapper player;
	final MediaPlayer.OnBufferingUpdateListener listener;

	BufferingUpdateListenerWrapper(MediaPlayerWrapper player, MediaPlayer.OnBufferingUpdateListener listener) {
		this.player = player;
		this.listener = listener;
	}

	/**
	 * The DRM player passed in as mp is ignored. The app listener receives the wrapper it
	 * registered on, with percent passed through unchanged.
	 */
	@Override
	public void onBufferingUpdate(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer mp, int percent) {
		listener.onBufferingUpdate(player, percent);
	}
}
