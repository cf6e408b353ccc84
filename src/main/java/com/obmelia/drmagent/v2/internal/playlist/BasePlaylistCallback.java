/*
 * Supplies defaults for every PlaylistCallback event: most events do nothing, the variant and
 * rendition hooks hand the descriptor back unchanged, and three setters store header values in
 * protected fields. The active flag ties onListEnd to isEnded, so once a list end arrives isEnded
 * reports true, and nothing in this class sets it back.
 */
package com.obmelia.drmagent.v2.internal.playlist;

import com.obmelia.drmagent.v2.internal.media.MediaSegment;

import java.net.URL;

public abstract class BasePlaylistCallback implements PlaylistCallback
{
	protected boolean active = true;
	/**
	 * Version starts at 3 and the others at 0; a subclass that overrides these setters without
	 * calling super leaves the fields at those defaults.
	 */
	protected int mediaSequence = 0, targetDuration = 0, version = 3;
	
	protected BasePlaylistCallback()
	{
		/* no implementation */
	}

	@Override
	public HlsMediaDescriptor onMediaRendition(HlsMediaDescriptor mediaPlaylist)
	{
		return mediaPlaylist;
	}

	@Override
	public void onStart()
	{
		/* no implementation */
	}

	@Override
	public void setVersion(int version)
	{
		this.version = version;
	}

	@Override
	public void onPlaylistType(int type, String value)
	{
		/* no implementation */
	}

	@Override
	public void onMediaSegmentRange(int mediaSequence, boolean isAkamaiCompatible, int count, int size)
	{
		/* no implementation */
	}

	@Override
	public void onEncryptionKey(EncryptionKey key)
	{
		/* no implementation */
	}
	
	@Override
	public void onPlaylistEnd(HlsMediaDescriptor playlist)
	{
		/* no implementation */

	}

	@Override
	public void onMediaSegment(MediaSegment segment)
	{
		/* no implementation */

	}

	@Override
	public void onRawLine(String line)
	{
		/* no implementation */
	}

	@Override
	public void onPlaylistStart(URL location, int sizeHint)
	{
		/* no implementation */

	}

	@Override
	public void onListEnd(boolean isMediaPlaylist, String id)
	{
		active = false;
	}

	@Override
	public HlsMediaDescriptor onVariantPlaylist(HlsMediaDescriptor variantPlaylist)
	{
		// Returning the descriptor rather than null keeps the variant by default.
		return variantPlaylist;
	}

	@Override
	public void onDiscontinuity()
	{
		/* no implementation */
	}

	@Override
	public void setTargetDuration(int targetDuration)
	{
		this.targetDuration = targetDuration;
	}

	@Override
	public boolean isEnded()
	{
		return !active;
	}

	@Override
	public void setMediaSequence(int mediaSequence)
	{
		this.mediaSequence = mediaSequence;
	}
}
