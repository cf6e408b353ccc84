package com.welteno.ilite.stats;

import com.welteno.android.core.CoreException;

/**
 * Exception indicating a failure of a statistics operation.
 */
public class StatsException extends CoreException {
    private static final long serialVersionUID = 1L;
    /**
     * Status value
     */
    private final StatsStatus status;

    /**
     * Constructor
     *
     * @param status the service status
     */
	StatsException(StatsStatus status) {
		// The message is the status text, or "null" for a null status.
		super(String.valueOf(status));
		this.status = status;
	}
}
