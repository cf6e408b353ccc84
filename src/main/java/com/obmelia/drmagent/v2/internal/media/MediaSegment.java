package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalRequest;
import com.obmelia.drmagent.v2.internal.download.AbstractDownloadSource;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;

import java.net.URL;
import java.util.Arrays;

/**
 * The media segment.
 */
public final class MediaSegment extends RemoteResource implements Comparable {
	
	// ---------------------------------------------------------------
	// Variables
	// ---------------------------------------------------------------
	private long byteRangeLength;
	private int segmentNumber;
	private String tag;
	private String location;
	/**
	 * Stays -1 until the matching setter runs.
	 */
	private float totalDuration = -1;
	private float startsAt = -1;
	private byte[] data;
	private int bitRate;
	private String urlString;
	
	private long byteRangeStart;
	
	private HlsMediaDescriptor node;
	
	// ---------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------
	
	/**
	 * Constructor
	 */
	public MediaSegment(final URL url) {
		super(url, false);
	}
	
	/**
	 * Builds the cache key from the segment URL plus "?smallsegment", resolved against the root
	 * playlist's URL. setNode must have been called first, and the parent chain has to end in
	 * null.
	 */
	private static String buildSegmentUrl(final MediaSegment segment) {
		HlsMediaDescriptor tmpNode = segment.node;
		HlsMediaDescriptor parent;
		// walk up to the root playlist
		while ((parent = tmpNode.getParent()) != null)
			tmpNode = parent;
		
		URL url = tmpNode.url;
		String urlString = segment.url.toString() + "?smallsegment";
		
		return AbstractDownloadSource.resolveUrl(url, urlString);
	}
	
	// ---------------------------------------------------------------
	// Helper Methods
	// ---------------------------------------------------------------
	
	/**
	 * @return the startsAt
	 */
	public final float getStartsAt() {
		return this.startsAt;
	}
	
	/**
	 * @return the mediaSegmentNumber
	 */
	public final int getSegmentNumber() {
		return this.segmentNumber;
	}
	
	/**
	 * @return the byteRangeLen
	 */
	public final long getByteRangeLength() {
		return this.byteRangeLength;
	}
	
	/**
	 * @return the location
	 */
	public final String getLocation() {
		return this.location;
	}
	
	/**
	 * @param startsAt the startsAt to set
	 */
	public final void setStartsAt(final float startsAt) {
		this.startsAt = startsAt;
	}
	
	/**
	 * @param mediaSegmentNumber the mediaSegmentNumber to set
	 */
	public final void setSegmentNumber(final int mediaSegmentNumber) {
		this.segmentNumber = mediaSegmentNumber;
	}
	
	/**
	 * @param byteRangeLen the byteRangeLen to set
	 */
	public final void setByteRangeLength(final long byteRangeLen) {
		this.byteRangeLength = byteRangeLen;
	}
	
	/**
	 * @param playlist
	 *            the playlist to set
	 */
	public final void setNode(final HlsMediaDescriptor playlist) {
		this.node = playlist;
	}
	
	/**
	 * @param location the location to set
	 */
	public final void setLocation(final String location) {
		this.location = location;
	}
	
	/**
	 * Returns at most the first 20000 bytes. Everything fetched or cached stays in this.data, so
	 * later calls and hasPreMarker reuse it without another request. The cache is checked before
	 * the network.
	 */
	public final byte[] loadData() {
		DRMUtilities.logDebug("MediaDescriptor", "Retrieving media segment data: 20000");
		
		byte[] ret;
		if (this.data != null) {
			ret = truncate(this.data, 20000);
		}
		else {
			// This key must match the one evictFromCache deletes, so both go through
			// buildSegmentUrl.
			String cacheId = buildSegmentUrl(this);
			
			if (CacheManager.containsItem(cacheId)) {
				this.data = CacheManager.loadMediaContent(cacheId).getData();
			}
			else {
				final RetrievalRequest request = new RetrievalRequest(cacheId, RequestMethod.GET, this.url, 20000, true);
				// A MediaSegment is always constructed with cacheable false, so clearCache is
				// false here.
				request.clearCache = this.cacheable;
				this.data = HttpDataRetriever.retrieve(request, this.listener).data;
			}
			
			DRMUtilities.logDebug("MediaDescriptor", "Retrieved media segment data");
			
			ret = truncate(this.data, 20000);
		}
		
		return ret;
	}
	
	/**
	 * @return the totalDuration
	 */
	public final float getTotalDuration() {
		return this.totalDuration;
	}
	
	/**
	 * @return the bitRate
	 */
	public final int getBitRate() {
		return this.bitRate;
	}
	
	/**
	 * @return the byteRangeStart
	 */
	public final long getByteRangeStart() {
		return this.byteRangeStart;
	}
	
	/**
	 * @return the mediaSegmentTag
	 */
	public final String getTag() {
		return this.tag;
	}
	
	/**
	 * Support retrieval of the segment url.
	 * 
	 * @return the URL, which points to the encrypted segment.
	 */
	public final URL getSegmentUrl() {
		return this.url;
	}
	
	/**
	 * @param totalDuration the totalDuration to set
	 */
	public final void setTotalDuration(final float totalDuration) {
		this.totalDuration = totalDuration;
	}
	
	/**
	 * @param bitRate the bitRate to set
	 */
	public final void setBitRate(final int bitRate) {
		this.bitRate = bitRate;
	}
	
	/**
	 * @param byteRangeStart the byteRangeStart to set
	 */
	public final void setByteRangeStart(final long byteRangeStart) {
		this.byteRangeStart = byteRangeStart;
	}
	
	/**
	 * @param mediaSegmentTag the mediaSegmentTag to set
	 */
	public final void setTag(final String mediaSegmentTag) {
		this.tag = mediaSegmentTag;
	}
	
	/**
	 * Loads the data on first use, then checks for the bytes 'P', 'R', 'E', 0x07 at the start.
	 */
	public final boolean hasPreMarker() {
		if (this.data == null)
			loadData();
		
		return this.data[0] == 'P' && this.data[1] == 'R' && this.data[2] == 'E' && this.data[3] == 0x07;
	}
	
	/**
	 * @return the urlRelative
	 */
	public final String getUrlString() {
		return this.urlString;
	}
	
	/**
	 * @param urlRelative the urlRelative to set
	 */
	public final void setUrlString(final String urlRelative) {
		this.urlString = urlRelative;
	}
	
	// ---------------------------------------------------------------
	// Cache Methods
	// ---------------------------------------------------------------
	
	/**
	 * Removes the segment from the cache.
	 * 
	 * @see {@link CacheManager#deleteItem(String)}
	 * @return always true
	 */
	public final boolean evictFromCache() {
		// Deletes the entry under the same key that loadData uses; the copy already held in
		// this.data is kept.
		CacheManager.deleteItem(buildSegmentUrl(this));
		return true;
	}
	
	// ---------------------------------------------------------------
	// Inherited Helper Methods
	// ---------------------------------------------------------------
	
	/**
	 * Orders the segments by their URL.
	 *
	 * @param o the object to be compared.
	 * @return Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object
	 */
	@Override
	public final int compareTo(Object o) {
		MediaSegment that = (MediaSegment) o;
		
		// Orders by URL text, not by segmentNumber, so sorting is lexical: "seg10" sorts before
		// "seg2".
		return this.url.toString().compareTo(that.url.toString());
	}
	
	/**
	 * @return whether the segment holds byte ranges i.e. <code>byteRangeLength != 0</code>
	 */
	public final boolean hasByteRange() {
		// Zero means no byte range. Any other value, even a negative one, counts as a range.
		return this.byteRangeLength != 0;
	}
	
	/**
	 * A string representation of the object.
	 *
	 * @return a string representation of the object.
	 */
	@Override
	public final String toString() {
		return "MediaSegment{" +
				"_byteRangeLen=" + this.byteRangeLength +
				", mMediaSegmentNumber=" + this.segmentNumber +
				", mMediaSegmentTag='" + this.tag + '\'' +
				", mMediaSegmentLocation='" + this.location + '\'' +
				", mTotalDuration=" + this.totalDuration +
				", mStartsAt=" + this.startsAt +
				", mMediaSegmentData=" + Arrays.toString(this.data) +
				", mBitRate=" + this.bitRate +
				", _mediaSegmentURLStr='" + this.urlString + '\'' +
				", _byteRangeStart=" + this.byteRangeStart +
				"} " + super.toString();
	}
}
