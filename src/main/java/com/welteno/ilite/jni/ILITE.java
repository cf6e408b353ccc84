package com.welteno.ilite.jni;

import android.content.Context;

/**
 * Interface class for control of ILITE library
 */
public class ILITE {
    /**
     * Starts the ILITE library
     * @param context Implementation of current Application {@link Context}
     * @param baseDirectory Path to the base directory used by the library
     * @param configuration Configuration string passed to the library
     * @return Result of the start
     */
    public static native int start(Context context, String baseDirectory, String configuration);

    /**
     * Sets a variable in the environment of the native library
     * @param variable Name of variable to setup
     * @param value String representation of value for the the variable
     */
    public static native void setEnv(String variable, String value);

    /**
     * Allows to setup debug mode for the ILITE library
     */
    public static native void setupDebugMode(String debugMode);
}
