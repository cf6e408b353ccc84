/*
 * Signals a failure with no more specific category; UriSelector throws it for any native status
 * other than OK or invalid parameter.
 */
package com.welteno.ilite.jni;

public class UnspecifiedException extends ILiteException {
	private static final long serialVersionUID = 9124438735988497739L;

	public UnspecifiedException() {
		super();
	}

	public UnspecifiedException(String detailMessage) {
		super(detailMessage);
	}

	public UnspecifiedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UnspecifiedException(Throwable throwable) {
		super(throwable);
	}
}
