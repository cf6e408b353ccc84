/*
 * Reports a response with an unwanted content type, keeping status 200, the content type as status
 * text, and the response body.
 */
package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.DRMError;

import java.net.URL;

@SuppressWarnings("serial")
public final class UnexpectedContentTypeException extends HttpException {
	
	public UnexpectedContentTypeException(final URL url, final String contentType, final byte[] body) {
		super(url, 200, DRMError.UNEXPECTED_CONTENT_ERROR, "Unexpected Content Type: " + contentType, contentType, body);
	}
}
