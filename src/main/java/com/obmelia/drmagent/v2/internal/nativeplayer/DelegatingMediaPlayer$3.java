package com.obmelia.drmagent.v2.internal.nativeplayer;

import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;

/**
 * Error callback that stops playback on the content before forwarding; the listener's return value
 * is passed back unchanged.
 */
final class DelegatingMediaPlayer$3 implements MediaPlayer.OnErrorListener
{
	final DelegatingMediaPlayer player;
	final MediaPlayer.OnErrorListener listener;

	DelegatingMediaPlayer$3(DelegatingMediaPlayer player, MediaPlayer.OnErrorListener listener)
	{
		this.player = player;
		this.listener = listener;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra)
	{
		player.drmContent.stopPlayback();
		return listener.onError(player, what, extra);
	}
}
