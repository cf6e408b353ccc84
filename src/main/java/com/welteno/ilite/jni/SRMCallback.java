package com.welteno.ilite.jni;

/**
 * Receives results forwarded by SRM.ContextRef, only while set through
 * SRM.registerActionResultCallback.
 */
public interface SRMCallback {
    /**
     * This SRM action result callback function delivers the result of an SRM action.
     *
     * @param errorCode        Numeric code delivered with the action result.
     * @param operationId      Identifier of the operation the result relates to.
     * @param srmActionResultT The SRM action result.
     */
    void srmCallback(int errorCode, int operationId, SRMActionResultT srmActionResultT);
}
