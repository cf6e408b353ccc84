package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.DRMError;

import java.net.URL;

/**
 * Http exception.
 */
@SuppressWarnings("serial")
public class HttpException extends MediaException {
	
	// ---------------------------------------------------------------
	// Variables
	// ---------------------------------------------------------------
	private String _statusText;
	private byte[] _body;
	/**
	 * Every constructor overwrites this value, so the 200 is never observed.
	 */
	private int _statusCode = 200;
	
	// ---------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------
	
	/**
	 * @param url        the url
	 * @param statusCode the status code
	 * @param message    the message
	 * @param error      the error
	 */
	public HttpException(final URL url, final int statusCode, final DRMError error, final String message, final String statusText, final byte[] body) {
		// The message has the form "503 : Service Unavailable (at <url>)". A null url prints as
		// "null".
		super(url, String.format("%d : %s (at %s)", statusCode, message, url), error);
		
		this._statusText = statusText;
		this._body = body;
		this._statusCode = statusCode;
	}
	
	/**
	 * @param url        the url
	 * @param statusCode the status code
	 * @param message    the message
	 * @param error      the error
	 */
	public HttpException(final URL url, final int statusCode, final String message, final DRMError error) {
		super(url, String.format("%d : %s (at %s)", statusCode, message, url), error);
		
		this._statusCode = statusCode;
	}
	
	// ---------------------------------------------------------------
	// Accessor Methods
	// ---------------------------------------------------------------
	
	/**
	 * @return the statusCode
	 */
	public final int getStatusCode() {
		return this._statusCode;
	}
	
	/**
	 * Returns the stored array itself, or null when the four-argument constructor was used.
	 */
	public final byte[] getBody() {
		return this._body;
	}
	
}
