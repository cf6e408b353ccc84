package com.welteno.android.jni;

/**
 * Place in this class string variables which need to be modified by a native
 * function.
 */
public class StringPtr {
    /**
     * Native code writes the result here; read it after the native call returns. The default
     * constructor leaves null.
     */
    public String value;

    public StringPtr() {
    }

    public StringPtr(String value) {
        this.value = value;
    }
}
