/*
 * Checked exception whose constructors mirror Exception's: no arguments, a detail message, a
 * message with a cause, or a cause alone.
 */
package com.welteno.ilite.jni;

public class ILiteException extends Exception {
    private static final long serialVersionUID = 599431538619166760L;

    public ILiteException() {
        super();
    }

    public ILiteException(String detailMessage) {
        super(detailMessage);
    }

    public ILiteException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ILiteException(Throwable throwable) {
        super(throwable);
    }

}
