package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.DRMError;

import java.net.URL;

@SuppressWarnings("serial")
public final class MediaDescriptorParseException extends MediaException {
	
	// ---------------------------------------------------------------
	// Variables
	// ---------------------------------------------------------------
	private String _error;
	
	// ---------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------
	
	/**
	 * Constructor
	 * 
	 * @param error
	 *            the error
	 */
	public MediaDescriptorParseException(final String error, URL url) {
		// The message appends the URL, e.g. error "bad tag" gives "bad tag (at <url>)". The url
		// must not be null because toString is called on it.
		super(url, String.format("%s (at %s)", error, url.toString()), DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR);
		
		this._error = error;
	}
	
	// ---------------------------------------------------------------
	// Inherited Methods
	// ---------------------------------------------------------------
	
	/**
	 * @param o the reference object with which to compare.
	 * @return {@code true} if this object is the same as the obj argument; {@code false} otherwise.
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MediaDescriptorParseException)) {
			return false;
		}
		// The URL comparison is left to MediaException, so two instances are equal only when both
		// the URL text and the error string match.
		if (!super.equals(o)) {
			return false;
		}
		
		MediaDescriptorParseException that = (MediaDescriptorParseException) o;
		
		if (_error != null ? !_error.equals(that._error) : that._error != null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * @return a hash code value for this object.
	 */
	@Override
	public final int hashCode() {
		int result = super.hashCode();
		// Mixes the parent's URL hash with the error string, which keeps hashCode consistent with
		// equals.
		result = 31 * result + (_error != null ? _error.hashCode() : 0);
		return result;
	}
	
	/**
	 * @return a string representation of the object.
	 */
	@Override
	public final String toString() {
		return "MediaDescriptorParseException{" +
				"_error='" + _error + '\'' +
				"} " + super.toString();
	}
}
