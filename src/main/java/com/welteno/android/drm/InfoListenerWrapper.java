package com.welteno.android.drm;

import android.media.MediaPlayer;

/**
 * Wrapper for wrapping implementation of application's 
 * {@link MediaPlayer.OnInfoListener} which is invoked by
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer}'s 
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnInfoListener}
 * with {@link MediaPlayerWrapper} instance as source and callback.
 * 
 */
class InfoListenerWrapper implements com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnInfoListener {

	final MediaPlayerWrapper player;
	final MediaPlayer.OnInfoListener listener;

	InfoListenerWrapper(MediaPlayerWrapper player, MediaPlayer.OnInfoListener listener) {
		this.player = player;
		this.listener = listener;
	}

	/**
	 * Same forwarding as the error wrapper: mp is replaced by the wrapper, and the listener's
	 * result goes back to the DRM player unchanged.
	 */
	@Override
	public boolean onInfo(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer mp, int what, int extra) {
		return listener.onInfo(player, what, extra);
	}
}
