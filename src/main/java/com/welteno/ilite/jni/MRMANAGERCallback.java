package com.welteno.ilite.jni;

/**
 * Receives results forwarded by the MRMANAGER per-context holder, only while set through
 * registerActionResultCallback.
 */
public interface MRMANAGERCallback {
    /**
     * This MRMANAGERCallback method executes MRMANAGER events.
     *
     * @param errorCode        The status of the MRMANAGER action result (MRMANAGERStatusT).
     * @param actionResultData The MRMANAGER action result data.
     */
    void mrmanagerCallback(int errorCode, MRMANAGERActionResultT actionResultData);
}
