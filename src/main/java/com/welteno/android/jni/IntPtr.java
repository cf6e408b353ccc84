package com.welteno.android.jni;

/**
 * Place in this class integers which need to be modified by a native function.
 */
public class IntPtr {
    /**
     * Native code writes the result here; read it after the native call returns. The default
     * constructor leaves 0.
     */
    public int value;

    public IntPtr() {
    }

    public IntPtr(int value) {
        this.value = value;
    }
}
