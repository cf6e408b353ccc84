package com.welteno.android.core.util;

/**
 * Returned by StreamResolver, where url is null if the requested index has no match.
 */
public class StreamInfo {
	
	/** audio format of the stream */
	public AudioFormat format;
	
	/** stream url */
	public String url;
	
}
