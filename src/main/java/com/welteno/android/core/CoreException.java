package com.welteno.android.core;

/**
 * Base core exception.
 */
public class CoreException extends Exception {

    private static final long serialVersionUID = 2714469385228232368L;

    /**
     * Constructor.
     */
    public CoreException() {
        super();
    }

    /**
     * Constructor.
     *
     * @param message message
     */
    public CoreException(final String message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message   message
     * @param throwable throwable
     */
    public CoreException(final String message, final Throwable throwable) {
        super(message, throwable);
    }
}
