package com.welteno.ilite.jni;

import android.util.SparseArray;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.rvod.RvodStatus;

/**
 * Static facade over native RVOD sessions. Each open session owns one SessionRef registered
 * natively until close. User callbacks are swapped on it in Java.
 */
public class RVOD {

    /**
     * Keyed by session id. It holds only sessions whose holder registration succeeded and that are
     * not closed.
     */
    private static final SparseArray<SessionRef> sessionsMap = new SparseArray<>();

    private RVOD() {
    }

    /**
     * Opens a new RVOD session for the given asset URL and registers its callback holder.
     *
     * @param assetUrl  URL of asset.
     * @param sessionId Pointer to assign session ID.
     * @return error code of operation.
     */
    public static int open(String assetUrl, IntPtr sessionId) {
        int status = nativeOpen(assetUrl, sessionId);
        if (RvodStatus.RVOD_STATUS_OK.getValue() == status) {
            // Valid only on OK, when nativeOpen has filled sessionId.
            final int sessionIdValue = sessionId.value;
            final SessionRef sessionRef = new SessionRef();
            // Without the holder the session could deliver no events, so a failure here fails the
            // open.
            status = nativeRegisterCallback(sessionIdValue, sessionRef);
            if (RvodStatus.RVOD_STATUS_OK.getValue() == status) {
                synchronized (sessionsMap) {
                    sessionsMap.put(sessionIdValue, sessionRef);
                }
            } else {
                // Closes the just-opened session so it is not leaked. The registration failure
                // status is returned, not this call's status.
                nativeClose(sessionIdValue);
            }
        }
        return status;
    }

    private static native int nativeOpen(String assetUrl, IntPtr sessionId);

    /**
     * Activate the RVOD session.
     *
     * @param sessionId Session ID.
     * @return error code of operation.
     */
    public static native int nativeActivate(int sessionId);

    /**
     * Get DRM license.
     *
     * @param sessionId Session ID.
     * @param serverUrl DRM license server Url
     * @return error code of operation.
     */
    public static native int nativeGetLicense(int sessionId, String serverUrl, final String assetId);

    /**
     * Is asset available.
     *
     * @param sessionId Session ID.
     * @param isAval    Pointer receiving the availability.
     * @return error code of operation.
     */
    public static native int nativeIsAvailable(int sessionId, IntPtr isAval);

    /**
     * Start asset playback.
     *
     * @param sessionId Session ID.
     * @return error code of operation.
     */
    public static native int nativeStart(int sessionId);

    /**
     * Confirm that asset playback started.
     *
     * @param sessionId Session ID.
     * @return error code of operation.
     */
    public static native int nativeConfirm(int sessionId);

    /**
     * Close the RVOD session.
     *
     * @param sessionId Session ID.
     * @return error code of operation.
     */
    public static int close(int sessionId) {
        final SessionRef sessionRef;
        // The entry is removed under the lock first, so a concurrent second close returns
        // INVALID_PARAMETER rather than reaching native close twice.
        synchronized (sessionsMap) {
            sessionRef = sessionsMap.get(sessionId);
            if (null == sessionRef) {
                return RvodStatus.RVOD_STATUS_INVALID_PARAMETER.getValue();
            }
            sessionsMap.remove(sessionId);
        }
        int status = nativeUnregisterCallback(sessionId, sessionRef);
        if (RvodStatus.RVOD_STATUS_OK.getValue() == status) {
            status = nativeClose(sessionId);
            // Any native failure registers the holder again and puts the entry back, so the
            // session keeps its holder and close can be retried.
            if (RvodStatus.RVOD_STATUS_OK.getValue() != status
                    && RvodStatus.RVOD_STATUS_OK.getValue()
                    == nativeRegisterCallback(sessionId, sessionRef)) {
                synchronized (sessionsMap) {
                    sessionsMap.put(sessionId, sessionRef);
                }
            }
        } else {
            synchronized (sessionsMap) {
                sessionsMap.put(sessionId, sessionRef);
            }
        }
        return status;
    }

    private static native int nativeClose(int sessionId);

    /**
     * Sets the callback of an open RVOD session.
     *
     * @param sessionId The RVOD session identifier.
     * @param cb        Pointer to a RVODCallbackT implementation.
     * @return error code of operation.
     */
    public static int registerCallback(int sessionId, RVODCallback cb) {
        if (null != cb) {
            final SessionRef sessionRef;
            synchronized (sessionsMap) {
                sessionRef = sessionsMap.get(sessionId);
            }
            if (null != sessionRef) {
                // Overwrites any earlier callback; only the Java holder changes.
                sessionRef.callback = cb;

                return RvodStatus.RVOD_STATUS_OK.getValue();
            }
        }
        return RvodStatus.RVOD_STATUS_INVALID_PARAMETER.getValue();
    }

    private static native int nativeRegisterCallback(int sessionId, RVODCallback cb);

    /**
     * Unregisters the RVOD session callback.
     *
     * @param sessionId The RVOD session identifier.
     * @param cb        Pointer to a RVODCallbackT interface.
     * @return error code of operation.
     */
    public static int unregisterCallback(int sessionId, RVODCallback cb) {
        if (null != cb) {
            final SessionRef sessionRef;
            synchronized (sessionsMap) {
                sessionRef = sessionsMap.get(sessionId);
            }
            // Only the callback currently set, compared by identity, may clear it.
            if ((null != sessionRef) && (sessionRef.callback == cb)) {
                sessionRef.callback = null;

                return RvodStatus.RVOD_STATUS_OK.getValue();
            }
        }
        return RvodStatus.RVOD_STATUS_INVALID_PARAMETER.getValue();
    }

    private static native int nativeUnregisterCallback(int sessionId, RVODCallback cb);

    /**
     * Holder registered natively at open. It forwards events to the current callback, or drops
     * them when none is set.
     */
    static final class SessionRef implements RVODCallback {
        volatile int nativeGlobalRef;
        volatile RVODCallback callback;

        @Override
        public void rvodCallback(int sessionId, RVODEventInfoT rvodEvent) {
            // Single read of the volatile field, so a concurrent unregister cannot null it between
            // the check and the call.
            final RVODCallback cb = callback;
            if (null != cb) {
                cb.rvodCallback(sessionId, rvodEvent);
            }
        }
    }
}
