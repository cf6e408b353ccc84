package com.welteno.android.drm;

import android.media.MediaPlayer;

/**
 * Wrapper for wrapping implementation of application's 
 * {@link MediaPlayer.OnVideoSizeChangedListener} which is invoked by
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer}'s 
 * {@link com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnVideoSizeChangedListener}
 * with {@link MediaPlayerWrapper} instance as source and callback.
 * 
 */
class VideoSizeChangedListenerWrapper implements com.obmelia.drmagent.v2.mediaplayer.MediaPlayer.OnVideoSizeChangedListener {

	final MediaPlayerWrapper player;
	final MediaPlayer.OnVideoSizeChangedListener listener;

	VideoSizeChangedListenerWrapper(MediaPlayerWrapper player, MediaPlayer.OnVideoSizeChangedListener listener) {
		this.player = player;
		this.listener = listener;
	}

	/**
	 * Width and height pass through unchanged. Only the source is swapped, from the DRM player to
	 * the wrapper the app registered on.
	 */
	@Override
	public void onVideoSizeChanged(com.obmelia.drmagent.v2.mediaplayer.MediaPlayer mp, int width, int height) {
		listener.onVideoSizeChanged(player, width, height);
	}
}
