package com.obmelia.drmagent.v2.internal.nativeplayer;

import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;

/**
 * Seek-complete callback that hides subtitles through signalSeekOccurred before the client
 * listener runs.
 */
final class DelegatingMediaPlayer$9
	implements MediaPlayer.OnSeekCompleteListener
{
	final DelegatingMediaPlayer player;
	final MediaPlayer.OnSeekCompleteListener listener;
	
	DelegatingMediaPlayer$9(DelegatingMediaPlayer player, MediaPlayer.OnSeekCompleteListener listener)
	{
		this.player = player;
		this.listener = listener;
	}	

	@Override
	public final void onSeekComplete(MediaPlayer mediaPlayer)
	{
		player.signalSeekOccurred();
		listener.onSeekComplete(player);
	}
}
