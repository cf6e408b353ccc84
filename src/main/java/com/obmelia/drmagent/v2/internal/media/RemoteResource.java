package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.CacheLoader;

import java.net.URL;
import java.util.Arrays;

/**
 * Remote resource.
 * @see CacheLoader delegate
 */
public abstract class RemoteResource {
	
	// ---------------------------------------------------------------
	// Variables
	// ---------------------------------------------------------------
	protected CacheLoader listener;
	/**
	 * Subclasses copy this flag into request.clearCache when they fetch.
	 */
	protected boolean cacheable;
	protected URL url;
	
	protected boolean finished = false;
	
	// ---------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------
	
	/**
	 * Constructor
	 */
	protected RemoteResource(final URL url, final boolean cacheable) {
		this.cacheable = cacheable;
		this.url = url;
	}
	
	// ---------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------
	
	protected static byte[] truncate(byte[] input, int limit) {
		// Returns the same array when its length equals limit, otherwise a new copy of at most
		// limit bytes. For example, 30000 bytes with limit 20000 gives the first 20000, and 5000
		// bytes gives a 5000-byte copy.
		if (input.length != limit)
			return Arrays.copyOfRange(input, 0, Math.min(input.length, limit));
		else
			return input;
	}
	
	// ---------------------------------------------------------------
	// Accessor Methods
	// ---------------------------------------------------------------
	
	/**
	 * Any target dependent logic should be overridden by the implementing class.
	 * 
	 * @return true
	 */
	public boolean isReady() {
		return true;
	}
	
	/**
	 * @return the url
	 */
	public final URL getUrl() {
		return url;
	}
	
	/**
	 * @param listener the delegate
	 */
	public final void setListener(final CacheLoader listener) {
		this.listener = listener;
	}
	
	/**
	 * @param url the url
	 */
	public final void setUrl(final URL url) {
		this.url = url;
	}
}
