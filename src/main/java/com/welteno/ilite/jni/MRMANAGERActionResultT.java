/*
 * Immutable carrier of the single status code passed to MRMANAGERCallback.
 */
package com.welteno.ilite.jni;

public class MRMANAGERActionResultT {
    private int status;

    public int getStatus() {
        return status;
    }

    public MRMANAGERActionResultT(int status) {
        this.status = status;
    }
}
