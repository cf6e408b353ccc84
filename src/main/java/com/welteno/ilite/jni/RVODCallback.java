package com.welteno.ilite.jni;

/**
 * Receives events forwarded by RVOD.SessionRef, only while set through RVOD.registerCallback.
 */
public interface RVODCallback {
    /**
     * This RVODCallback method executes RVOD events.
     *
     * @param sessionId Session ID.
     * @param rvodEvent Contains the event type and its data.
     */
    void rvodCallback(int sessionId, RVODEventInfoT rvodEvent);
}
