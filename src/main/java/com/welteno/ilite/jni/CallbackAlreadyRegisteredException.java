/*
 * An ILiteException for a second registration of the same callback; each constructor passes its
 * message and cause straight to the superclass.
 */
package com.welteno.ilite.jni;

/**
 * Thrown when attempting to register a callback for a second time.
 *
 */
public class CallbackAlreadyRegisteredException extends ILiteException {
	/**
	 * A fixed serial version keeps serialized instances readable while this value is unchanged.
	 */
	private static final long serialVersionUID = 2547348577751092696L;
	
	public CallbackAlreadyRegisteredException() {
		super();
	}
	
	public CallbackAlreadyRegisteredException(String detailMessage) {
		super(detailMessage);
	}

    public CallbackAlreadyRegisteredException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CallbackAlreadyRegisteredException(Throwable throwable) {
        super(throwable);
    }
}
