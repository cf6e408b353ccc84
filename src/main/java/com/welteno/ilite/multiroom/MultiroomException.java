package com.welteno.ilite.multiroom;

import com.welteno.android.core.CoreException;

/**
 * Class that encapsulates all multiroom error cases.
 */
public class MultiroomException extends CoreException {
	private static final long serialVersionUID = 1L;
	private final MultiroomStatus status;

	MultiroomException(MultiroomStatus statusCode) {
		// The message is the status's string form, "null" when no status is given.
		super(String.valueOf(statusCode));
		status = statusCode;
	}

	/**
	 * @return error status
	 */
	public MultiroomStatus getStatus() {
		return status;
	}

}
