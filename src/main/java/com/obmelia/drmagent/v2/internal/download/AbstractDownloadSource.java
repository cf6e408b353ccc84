package com.obmelia.drmagent.v2.internal.download;

import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaInfo;

import java.net.URL;

/**
 * Abstract DownloadSource class, implemented to support a particular content format.
 */
public abstract class AbstractDownloadSource {
  // ----- // Delegate methods to implement // ----- //
  
	/**
	 * Create a new cached item for the given download request. Not supported
	 * unless overridden by a sub class.
	 * 
	 * @param request
	 *            The download request.
	 * @return The new cached item.
	 */
	public SegmentCacher createCachedItem(DownloadConfig request) {
		// Any source used with DownloadAndPlayHelper must override this.
		throw new UnsupportedOperationException("Not supported");
	}

	/**
	 * Create the cache key for the given download request. Not supported
	 * unless overridden by a sub class.
	 * 
	 * @param request The download request.
	 * @return The key.
	 */
	protected String createKey(DownloadConfig request) {
		throw new UnsupportedOperationException("Not supported");
	}

	/**
	 * Resolve a reference against a base URL, using the cache manager key
	 * building.
	 * 
	 * @param baseUrl The base URL against which the reference should be resolved.
	 * @param referenceUrl The resource reference to resolve.
	 * @return  The resolved reference.
	 */
	public static String resolveUrl(URL baseUrl, String referenceUrl) {
		// baseUrl must be non-null, since toString is called on it; no third key argument is
		// passed.
		return CacheManager.buildKey(baseUrl.toString(), referenceUrl, null);
	}
		
	/**
	 * Lookup for a cached entry associated with the provided download request.
	 * 
	 * @param request The download request.
	 * @return The corresponding cached info, or null if no entry was found.
	 */
	public final CachedMediaInfo lookup(DownloadConfig request) {
		// Throws UnsupportedOperationException unless createKey is overridden.
		String key = this.createKey(request);
		// Returns null rather than loading when the key is absent from the cache.
		if (CacheManager.containsItem(key)) {
			return CacheManager.loadMediaInfo(key);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Open a handle to the cached media info for the given download request.
	 * Not supported unless overridden by a sub class.
	 * 
	 * @param request The download request.
	 * @return The opened cache media info.
	 */
	public CachedMediaInfo openHandle(DownloadConfig request) {
		throw new UnsupportedOperationException("Not supported");
	}

}
