package com.welteno.android.drm;

import android.media.MediaPlayer;

/**
 * Wrapper for wrapping implementation of application's 
 * {@link MediaPlayer.OnCompletionListener} which is invoked by
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer}'s 
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnCompletionListener}
 * with {@link MediaPlayerWrapper} instance as source and callback.
 * 
 */
class CompletionListenerWrapper implements com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnCompletionListener {

	final MediaPlayerWrapper player;
	final MediaPlayer.OnCompletionListener listener;

	CompletionListenerWrapper(MediaPlayerWrapper player, MediaPlayer.OnCompletionListener listener) {
		this.player = player;
		this.listener = listener;
	}

	/**
	 * Reports the wrapper, not mp, so app code that compares the source with its own MediaPlayer
	 * instance gets a match. listener is never null, because wrappers are only built for non-null
	 * listeners.
	 */
	@Override
	public void onCompletion(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer mp) {
		listener.onCompletion(player);
	}
}
