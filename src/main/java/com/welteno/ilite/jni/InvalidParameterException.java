package com.welteno.ilite.jni;

/**
 * Thrown when a call to the ILITE library is given an invalid parameter.
 *
 */
public class InvalidParameterException extends ILiteException {
	private static final long serialVersionUID = 1L;

	public InvalidParameterException() {
		super();
	}

	public InvalidParameterException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidParameterException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvalidParameterException(Throwable throwable) {
		super(throwable);
	}
}
