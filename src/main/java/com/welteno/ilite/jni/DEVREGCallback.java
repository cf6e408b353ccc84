/*
 * Receives an action result together with the context id it belongs to.
 */
package com.welteno.ilite.jni;

public interface DEVREGCallback {
    public void devregCallback(int devregContext, DEVREGActionResultT result);
}
