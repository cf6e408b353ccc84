/*
 * Declares the events a parser reports while reading an HLS playlist: start and end, header
 * values, keys, segments, discontinuities, and variant or rendition entries. The
 * descriptor-returning hooks may hand back a different descriptor or null, which
 * ChainedPlaylistCallback treats as dropping a variant; isEnded reports whether a list end has
 * been reached.
 */
package com.obmelia.drmagent.v2.internal.playlist;

import com.obmelia.drmagent.v2.internal.media.MediaSegment;

import java.net.URL;

public interface PlaylistCallback 
{
	void onDiscontinuity();
	void onListEnd(boolean isMediaPlaylist, String id);
	HlsMediaDescriptor onMediaRendition(HlsMediaDescriptor renditionPlaylist);
	void onMediaSegment(final MediaSegment segment);
	void onMediaSegmentRange(int mediaSequence, boolean isAkamaiCompatible, int count, int size);
	void onRawLine(final String line);
	void onStart();
	void onEncryptionKey(EncryptionKey key);
	void onPlaylistEnd(HlsMediaDescriptor playlist);
	void setTargetDuration(int targetDuration);
	void onPlaylistType(int type, String value);
	void setMediaSequence(int mediaSequence);
	void onPlaylistStart(URL location, int sizeHint);
	boolean isEnded();
	void setVersion(int version);
    HlsMediaDescriptor onVariantPlaylist(HlsMediaDescriptor variantPlaylist);
}
