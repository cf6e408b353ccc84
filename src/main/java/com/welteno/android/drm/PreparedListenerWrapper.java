package com.welteno.android.drm;

import android.media.MediaPlayer;

import com.welteno.android.core.util.AppLog;

/**
 * Wrapper for wrapping implementation of application's 
 * {@link MediaPlayer.OnPreparedListener} which is invoked by
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer}'s 
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnPreparedListener}
 * with {@link MediaPlayerWrapper} instance as source and callback.
 * 
 */
class PreparedListenerWrapper implements com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnPreparedListener {

	final MediaPlayerWrapper player;
	final MediaPlayer.OnPreparedListener listener;

	PreparedListenerWrapper(MediaPlayerWrapper player, MediaPlayer.OnPreparedListener listener) {
		this.player = player;
		this.listener = listener;
	}

	/**
	 * The app listener gets the wrapper instead of mp. The trace lines use the MediaPlayerWrapper
	 * tag, so they interleave with the wrapper's own entries in the log.
	 */
	@Override
	public void onPrepared(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer mp) {
		AppLog.v("MediaPlayerWrapper", "onPrepared++");
		listener.onPrepared(player);
		AppLog.v("MediaPlayerWrapper", "onPrepared--");
	}
}
