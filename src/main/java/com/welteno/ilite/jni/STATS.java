package com.welteno.ilite.jni;

/**
 * Holds only static native calls; the private constructor blocks instantiation.
 */
public class STATS {

    private STATS() {
    }

    /**
     * Increments the named presentation counter.
     */
    public static native int nativeIncrementPresentationCounter(String counterName);
}
