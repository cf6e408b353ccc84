/*
 * Carries the RvodStatus behind a failure. Without a message, the status's string form becomes the
 * message, and a cause may be attached.
 */
package com.welteno.ilite.rvod;

import com.welteno.android.core.CoreException;

public class RvodException extends CoreException {
	private static final long serialVersionUID = 1L;
	
	private final RvodStatus status;

	RvodException(RvodStatus aStatusCode) {
		this(aStatusCode, String.valueOf(aStatusCode));
	}
	
	RvodException(RvodStatus aStatusCode, String aMessage) {
		super(aMessage);
		status = aStatusCode;
	}
	
	RvodException(RvodStatus aStatusCode, String aMessage, Throwable aCause) {
		super(aMessage, aCause);
		status = aStatusCode;
	}

	public RvodStatus getStatus() {
		return status;
	}
}
