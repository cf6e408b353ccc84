/*
 * Checked exception thrown by HGM when native session open, close or callback unregistration
 * reports an error. Its constructors mirror Exception's message and cause forms.
 */
package com.welteno.ilite.jni;

public class HGMSessionException extends Exception {
    private static final long serialVersionUID = 1149185734368430951L;

    public HGMSessionException() {
        super();
    }

    public HGMSessionException(String detailMessage) {
        super(detailMessage);
    }

    public HGMSessionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HGMSessionException(Throwable throwable) {
        super(throwable);
    }
}
