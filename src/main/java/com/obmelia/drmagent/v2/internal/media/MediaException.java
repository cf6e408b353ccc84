package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;

import java.net.URL;

/**
 * Media exception.
 */
@SuppressWarnings("serial")
public class MediaException extends DRMAgentException {
	
	// ---------------------------------------------------------------
	// Variables
	// ---------------------------------------------------------------
	private URL _url;
	
	// ---------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------
	
	/**
	 * @param url     the url
	 * @param message the message
	 * @param error   the error
	 */
	public MediaException(final URL url, final String message, final DRMError error) {
		super(message, error);
		
		this._url = url;
	}
	
	/**
	 * @param o the reference object with which to compare.
	 * @return {@code true} if this object is the same as the obj argument; {@code false} otherwise.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MediaException)) {
			return false;
		}
		
		MediaException that = (MediaException) o;
		
		// URLs are compared by their string form rather than URL.equals, which can resolve host
		// names. Two null URLs count as equal.
		if (_url != null ? (that._url == null || !_url.toString().equals(that._url.toString())) : that._url != null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * @return a hash code value for this object.
	 */
	@Override
	public int hashCode() {
		// Hashes the URL text to match equals; the message and error code take no part.
		return _url != null ? _url.toString().hashCode() : 0;
	}
	
	/**
	 * @return a string representation of the object.
	 */
	@Override
	public String toString() {
		return "MediaException{" +
				"_url=" + _url +
				"} " + super.toString();
	}
}
