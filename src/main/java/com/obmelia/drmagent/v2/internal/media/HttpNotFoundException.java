package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.DRMError;

import java.net.URL;

@SuppressWarnings("serial")
public final class HttpNotFoundException extends HttpException {
	
	/**
	 * Detail Message:<br/>
	 * "Not Found"
	 * 
	 * @param url the url
	 */
	public HttpNotFoundException(final URL url) {
		// Fixed 404 status; status text and body stay null.
		super(url, 404, "Not Found", DRMError.IO_HTTP_ERROR_NOT_FOUND);
	}
	
}
