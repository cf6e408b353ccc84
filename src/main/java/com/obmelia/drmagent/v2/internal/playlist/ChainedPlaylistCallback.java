/*
 * Feeds parser events both to an optional delegate callback and to the inherited playlist
 * rewriter, so a second consumer can watch the same parse. For each forwarded event the delegate
 * is called before the rewriter, except onMediaSegment, where the rewriter writes first. For
 * variant playlists the delegate decides what is written: its returned descriptor goes to the
 * rewriter, and a null return drops the entry. isEnded is true as soon as either side reports an
 * end.
 */
package com.obmelia.drmagent.v2.internal.playlist;

import com.obmelia.drmagent.v2.internal.media.MediaSegment;

import java.net.URL;
import java.util.UUID;

/**
 * onMediaRendition and setVersion are not overridden, so those two events reach only the rewriter
 * and the delegate never sees them.
 */
public final class ChainedPlaylistCallback extends PlaylistScramblerCallback {

	/**
	 * May be null, in which case every overridden method behaves like the plain rewriter.
	 */
	private PlaylistCallback delegate;

	public ChainedPlaylistCallback(UUID uuid, PlaylistCallback delegate)
	{
		super(uuid);
		this.delegate = delegate;
	}

	/**
	 * @return the delegate
	 */
	public final PlaylistCallback getDelegate()
	{
		return delegate;
	}

	@Override
	public final void onStart()
	{
		if (delegate != null)
		{
			delegate.onStart();
		}
		super.onStart();
	}

	@Override
	public final void onPlaylistType(int type, String value)
	{
		if (delegate != null)
		{
			delegate.onPlaylistType(type, value);
		}
		super.onPlaylistType(type, value);
	}

	@Override
	public final void onMediaSegmentRange(int mediaSequence, boolean isAkamaiCompatible, int count, int size)
	{
		if (delegate != null)
		{
			delegate.onMediaSegmentRange(mediaSequence, isAkamaiCompatible, count, size);
		}
		super.onMediaSegmentRange(mediaSequence, isAkamaiCompatible, count, size);
	}

	@Override
	public final void onEncryptionKey(EncryptionKey key)
	{
		if (delegate != null)
		{
			delegate.onEncryptionKey(key);
		}
		super.onEncryptionKey(key);
	}
	
	@Override
	public final void onPlaylistEnd(HlsMediaDescriptor playlist)
	{
		if (delegate != null)
		{
			delegate.onPlaylistEnd(playlist);
		}
		super.onPlaylistEnd(playlist);
	}

	@Override
	public final void onMediaSegment(MediaSegment segment)
	{
		// The rewriter appends the segment lines and registers its mapping before the delegate is
		// told about the segment.
		super.onMediaSegment(segment);
		if (delegate != null)
		{
			delegate.onMediaSegment(segment);
		}
	}

	@Override
	public final void onRawLine(String line)
	{
		if (delegate != null)
		{
			delegate.onRawLine(line);
		}
		super.onRawLine(line);
	}

	@Override
	public final void onPlaylistStart(URL location, int sizeHint)
	{
		if (delegate != null)
		{
			delegate.onPlaylistStart(location, sizeHint);
		}
		super.onPlaylistStart(location, sizeHint);
	}

	@Override
	public final void onListEnd(boolean isMediaPlaylist, String id)
	{
		if (delegate != null)
		{
			delegate.onListEnd(isMediaPlaylist, id);
		}
		super.onListEnd(isMediaPlaylist, id);
	}

	@Override
	public final HlsMediaDescriptor onVariantPlaylist(HlsMediaDescriptor variantPlaylist)
	{
		// we have a variant playlist
		HlsMediaDescriptor result = null;
		if (delegate != null)
		{
			// there is a delegate, use the result from the delegate as the
			// playlist to include automatically
			result = delegate.onVariantPlaylist(variantPlaylist);
		}
		// The rewriter may still return null here when its quality filter omits the replacement
		// descriptor.
		if (result != null)
		{
			// the delegate wanted the result included
			result = super.onVariantPlaylist(result);
		}
		else if (delegate == null)
		{
			// there is no delegate, include the original variant playlist
			result = super.onVariantPlaylist(variantPlaylist);
		}
		// Null tells the caller that the variant was dropped, either by the delegate or by the
		// rewriter.
		return result;
	}

	@Override
	public final void onDiscontinuity()
	{
		if (delegate != null)
		{
			delegate.onDiscontinuity();
		}
		super.onDiscontinuity();
	}

	@Override
	public final void setTargetDuration(int targetDuration)
	{
		if (delegate != null)
		{
			delegate.setTargetDuration(targetDuration);
		}
		super.setTargetDuration(targetDuration);
	}

	@Override
	public final boolean isEnded()
	{
		boolean ret = false;
		if (delegate != null)
		{
			// A true answer from the delegate short-circuits; the inherited flag is read only when
			// the delegate has not ended.
			ret = delegate.isEnded();
			if (ret)
			{
				return ret;
			}
		}
		ret = super.isEnded();
		return ret;
	}

	@Override
	public final void setMediaSequence(int mediaSequence)
	{
		if (delegate != null)
		{
			delegate.setMediaSequence(mediaSequence);
		}
		super.setMediaSequence(mediaSequence);
	}
}
