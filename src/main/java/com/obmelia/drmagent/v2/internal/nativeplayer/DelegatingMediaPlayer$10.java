package com.obmelia.drmagent.v2.internal.nativeplayer;

import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

/**
 * Timed-text callback that forwards the subtitle with the delegating player in place of the
 * reporting one.
 */
final class DelegatingMediaPlayer$10
	implements MediaPlayer.OnTimedTextListener
{
	final DelegatingMediaPlayer player;
	final MediaPlayer.OnTimedTextListener listener;
	
	DelegatingMediaPlayer$10(DelegatingMediaPlayer player, MediaPlayer.OnTimedTextListener listener)
	{
		this.player = player;
		this.listener = listener;
	}	

	@Override
	public final void onSubtitle(MediaPlayer unused, Subtitle subtitle)
	{
		listener.onSubtitle(player, subtitle);
	}
}
