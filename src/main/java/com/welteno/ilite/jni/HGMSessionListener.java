package com.welteno.ilite.jni;

/**
 * Called on the main thread for status changes, and synchronously on the caller's thread when a
 * listener is set and a status is already known.
 */
public interface HGMSessionListener {
    /**
     * Method called by HGMSession when it gets new session status for which the
     * listener has been registered
     * @param session Reference to session that send the new session status
     * update to registered listener
     * @param event Event that has occurred for which the session status was
     * updated
     */
    void onHGMSessionEvent(HGMSession session, HGMSessionEvent event);
}
