package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.DRMError;

import java.net.URL;

@SuppressWarnings("serial")
public final class HttpServerErrorException extends HttpException {
	
	/**
	 * Detail Message:<br/>
	 * "Internal Server Error"
	 * 
	 * @param url        the url
	 * @param statusCode the http status code
	 */
	public HttpServerErrorException(final URL url, final int statusCode, byte[] body) {
		super(url, statusCode, DRMError.IO_HTTP_ERROR, "Internal Server Error", null, body);
	}
}
