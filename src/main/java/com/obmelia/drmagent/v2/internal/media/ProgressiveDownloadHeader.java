package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalRequest;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.ProgressiveDownloadSettings;

import java.net.URL;

/**
 * Progressive download header.
 */
public final class ProgressiveDownloadHeader extends RemoteResource implements Comparable {

	// ---------------------------------------------------------------
	// Defaults
	// ---------------------------------------------------------------

	private int headerLimit = 1400000;

	// ---------------------------------------------------------------
	// Variables
	// ---------------------------------------------------------------

	private DRMScheme scheme;
	private byte[] headerData;

	// ---------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------

	/**
	 * Constructor
	 */
	private ProgressiveDownloadHeader(final URL url, final DRMScheme drmScheme, final DRMContentFormat drmContentFormat) {
		// Headers are never cacheable, so requests always go out with clearCache false.
		super(url, false);

		// Both values are checked here even though only the scheme is stored.
		DRMUtilities.requireNonNull("drmScheme", drmScheme);
		DRMUtilities.requireNonNull("drmContentFormat", drmContentFormat);

		this.scheme = drmScheme;

		final Integer limit = PlayerSettings.getProperty(ProgressiveDownloadSettings.initialDownloadSize);
		// The setting can only raise the limit above 1400000. Smaller or missing values keep the
		// default.
		if (limit != null && limit > this.headerLimit) {
			this.headerLimit = limit;
		}
	}

	// ---------------------------------------------------------------
	// Helper Methods
	// ---------------------------------------------------------------

	/**
	 * Download the header for progressive download.
	 *
	 * @param url               the url
	 * @param drmScheme         the describing enum {@link DRMScheme}
	 * @param drmContentFormat  the describing enum {@link DRMContentFormat}
	 * @return a newly created instance containing the header data
	 */
	public static ProgressiveDownloadHeader fetchHeader(final URL url, final DRMScheme drmScheme, final DRMContentFormat drmContentFormat) {
		final ProgressiveDownloadHeader header = new ProgressiveDownloadHeader(url, drmScheme, drmContentFormat);
		
		// Formats other than CFF and PIFF fetch only 50000 bytes; those two use headerLimit.
		int limit = 50000;

		if (header.headerData == null) {
			if (drmContentFormat != null && DRMContentFormat.CFF == drmContentFormat || DRMContentFormat.PIFF == drmContentFormat) {
				limit = header.headerLimit;
			}

			DRMUtilities.logDebug("ProgressiveDownloadHeader", "Retrieving header data: " + limit);

			if (header.headerData == null) {
				// The key is the MD5 hex of the URL bytes plus ".mseg". The same URL therefore
				// reuses a cached header whatever limit is in force.
				String cacheId = DRMUtilities.md5Hex(header.url.toString().getBytes()) + ".mseg";

				if (CacheManager.containsItem(cacheId)) {
					header.headerData = CacheManager.loadMediaContent(cacheId).getData();
				}
				else {
					final RetrievalRequest request = new RetrievalRequest(cacheId, RequestMethod.GET, header.url, limit, true);
					request.clearCache = header.cacheable;
					header.headerData = HttpDataRetriever.retrieve(request, header.listener).data;
				}
			}

			header.headerData = truncate(header.headerData, limit);
		}

		return header;
	}

	/**
	 * @return the headerData
	 */
	public final byte[] getHeaderData() {
		return this.headerData;
	}

	// ---------------------------------------------------------------
	// Inherited Methods
	// ---------------------------------------------------------------

	/**
	 * @param o the object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
	 */
	@Override
	public final int compareTo(Object o) {
		ProgressiveDownloadHeader that = (ProgressiveDownloadHeader) o;

		// Orders headers by URL text.
		return this.url.toString().compareTo(that.url.toString());
	}
}
