package com.obmelia.drmagent.v2.internal.nativeplayer.proxy;

import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.net.URL;

/**
 * Statistics for the media segments.
 * These are reported to the content by the TrackingInputStream.
 * 
 */
public final class RequestStats {

	/**
	 * TrackingInputStream.close reads every field, so mediaFragment must be set before that stream
	 * is closed.
	 */
	public URL url;
	
	public String fragmentId;
      
	public QOSInfo.MediaFragment mediaFragment;
      
	public long startTime;
	
	public long firstDataTime;
	
	public int size;
	
	public long rangeIndex;
	
	public long rangeLength;
	
}
