package com.obmelia.drmagent.v2.internal.threading;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper class for using various URL utils
 */
public final class UrlUtils {

	/**
	 * Decodes the given URL-encoded string using UTF-8.
	 * @param string
	 *            String to decode.
	 * @return Will decode the input string. May return <code>null</code> in total error scenarios.
	 */
	public static String urlDecode(final String string) {
		// A null input is rejected here, before decoding.
		DRMUtilities.requireNonNull("string", string);
		try {
			// Every Java platform must support UTF-8, so the null return below is not reached in
			// practice.
			return URLDecoder.decode(string, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Helper to build URLs
	 * @param baseURL
	 *            is the URL without parameters
	 * @param urlParameters
	 *            the parameters (must not be <code>null</code>)
	 * @return the full URL
	 */
	public static String buildUrlWithParams(final URL baseURL, final List<UrlParameter> urlParameters) {
		DRMUtilities.requireNonNull("baseURL", baseURL);
		DRMUtilities.requireNonNull("urlParameters", urlParameters);
		DRMUtilities.requireNonNull("baseURL", baseURL);
		DRMUtilities.requireNonNull("urlParameters", urlParameters);
		// An empty list returns the base URL unchanged, with no trailing '?'.
		if (urlParameters.size() == 0) {
			return baseURL.toString();
		}
		final StringBuffer url = new StringBuffer(baseURL.toString());
		// An existing query gets '&' so the new parameters extend it instead of starting a second
		// query.
		if (baseURL.getQuery() == null) {
			url.append('?');
		} else {
			url.append('&');
		}
		final StringBuffer ret = new StringBuffer();
		for (final Iterator<UrlParameter> i = urlParameters.iterator(); i.hasNext();) {
			final UrlParameter UrlParameter = i.next();
			// Names and values are appended exactly as given, with no URL encoding.
			ret.append(UrlParameter.getName());
			ret.append('=');
			ret.append(UrlParameter.getValue());
			if (i.hasNext()) {
				ret.append('&');
			}
		}
		return url.append(ret.toString()).toString();
	}
}
