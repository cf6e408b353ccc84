/*
 * Reports an HTTP 401 response for a URL, with the message "401 : Not Authorized (at url)".
 */
package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.DRMError;

import java.net.URL;

@SuppressWarnings("serial")
public final class HttpUnauthorizedException extends HttpException {
	
	/**
	 * Detail Message:<br/>
	 * "Not Authorized"
	 * 
	 * @param url
	 *            the url
	 */
	public HttpUnauthorizedException(final URL url) {
		// This constructor leaves the status text and body null.
		super(url, 401, "Not Authorized", DRMError.IO_HTTP_ERROR_AUTHENTICATION_REQUIRED);
	}
	
}
