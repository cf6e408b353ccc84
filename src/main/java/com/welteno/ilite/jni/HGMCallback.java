package com.welteno.ilite.jni;

/**
 * Interface that should be inherited during registration of HGM listener in native library in order
 * to receive callback for specified session ID events
 */
interface HGMCallback {
    /**
     * Method called in order to notify registered callback about changes in
     * monitored session status
     * @param sessionId Session ID for which the callback is called
     * @param result Event that has occurred
     */
    public void hgmCallback(int sessionId, HGMSessionEvent result);
}
