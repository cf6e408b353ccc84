package com.welteno.android.drm;

import android.media.MediaPlayer;

/**
 * Wrapper for wrapping implementation of application's 
 * {@link MediaPlayer.OnSeekCompleteListener} which is invoked by
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer}'s 
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnSeekCompleteListener}
 * with {@link MediaPlayerWrapper} instance as source and callback.
 * 
 */
class SeekCompleteListenerWrapper implements com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnSeekCompleteListener {

	final MediaPlayerWrapper player;
	final MediaPlayer.OnSeekCompleteListener listener;

	SeekCompleteListenerWrapper(MediaPlayerWrapper player, MediaPlayer.OnSeekCompleteListener listener) {
		this.player = player;
		this.listener = listener;
	}

	/**
	 * mp is dropped and the wrapper is passed instead. listener is non-null because
	 * MediaPlayerWrapper only builds this wrapper for a non-null listener.
	 */
	@Override
	public void onSeekComplete(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer mp) {
		listener.onSeekComplete(player);
	}
}
