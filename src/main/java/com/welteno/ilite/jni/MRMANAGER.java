package com.welteno.ilite.jni;

import android.util.SparseArray;

import com.welteno.android.jni.IntPtr;
import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.multiroom.MultiroomStatus;

/**
 * Static facade over the native MRMANAGER contexts. Each context gets one ContextRef that is
 * registered natively for its whole life. User callbacks are swapped on that holder in Java only.
 */
public class MRMANAGER {
    /**
     * Keyed by native context id. An entry exists only for a context whose holder registration
     * succeeded and which has not been destroyed. Guarded by its own monitor.
     */
    private static final SparseArray<ContextRef> contextsMap = new SparseArray<>();

    private MRMANAGER() {
    }

    /**
     * Creates a new MRMANAGER context and registers its action result callback holder.
     *
     * @param context The pointer to which the created MRMANAGER context will be assigned on completion.
     * @return MRMANAGERStatusT The MRMANAGER status code.
     */
    public static int createContext(IntPtr context) {
        int status = nativeCreateContext(context);
        if (MultiroomStatus.MRMANAGER_STATUS_OK.getValue() == status) {
            // Read only after OK, when the native call has filled context.value.
            final int contextValue = context.value;
            final ContextRef contextRef = new ContextRef();
            // Without this holder the context could never deliver results, so a failure here
            // counts as a failed create.
            status = nativeRegisterActionResultCallback(contextValue, contextRef);
            if (MultiroomStatus.MRMANAGER_STATUS_OK.getValue() == status) {
                synchronized (contextsMap) {
                    contextsMap.put(contextValue, contextRef);
                }
            } else {
                // Undoes the new native context so a half-built one is not leaked. The caller gets
                // the registration status, not the status of this call.
                nativeDestroyContext(contextValue);
            }
        }

        return status;
    }

    /**
     * Destroys an existing MRMANAGER context.
     *
     * @param contextId The numeric identifier of the context (MRMANAGERContextT).
     * @return MRMANAGERStatusT The MRMANAGER status code.
     */
    public static int destroyContext(int contextId) {
        final ContextRef contextRef;
        // The entry is taken out under the lock before any native call. A concurrent second
        // destroy of the same id then gets INVALID_PARAMETER instead of reaching native teardown
        // twice.
        synchronized (contextsMap) {
            contextRef = contextsMap.get(contextId);
            if (null == contextRef) {
                return MultiroomStatus.MRMANAGER_STATUS_INVALID_PARAMETER.getValue();
            }
            contextsMap.remove(contextId);
        }

        // The holder is unregistered first; if that fails, the context is not destroyed.
        int status = nativeUnregisterActionResultCallback(contextId, contextRef);
        if (MultiroomStatus.MRMANAGER_STATUS_OK.getValue() == status) {
            status = nativeDestroyContext(contextId);
            // On a native failure the holder is registered again and the entry put back, so the
            // context keeps its holder and destroy can be retried.
            if ((MultiroomStatus.MRMANAGER_STATUS_OK.getValue() != status)
                    && (MultiroomStatus.MRMANAGER_STATUS_OK.getValue()
                    == nativeRegisterActionResultCallback(contextId, contextRef))) {
                synchronized (contextsMap) {
                    contextsMap.put(contextId, contextRef);
                }
            }
        } else {
            synchronized (contextsMap) {
                contextsMap.put(contextId, contextRef);
            }
        }

        return status;
    }

    private static native int nativeCreateContext(IntPtr context);

    private static native int nativeDestroyContext(int contextId);

    /**
     * Registers an MRMANAGER action result callback on an existing context.
     *
     * @param contextId    The MRMANAGER context identifier.
     * @param cb           Pointer to a MRMANAGERCallback implementation
     * @return MRMANAGERStatusT The MRMANAGER status code.
     */
    public static int registerActionResultCallback(int contextId, MRMANAGERCallback cb) {
        // A null callback or an unknown context id yields INVALID_PARAMETER.
        if (null != cb) {
            final ContextRef contextRef;
            synchronized (contextsMap) {
                contextRef = contextsMap.get(contextId);
            }
            if (null != contextRef) {
                // Replaces any earlier callback without a native call. The holder registered at
                // create forwards to it.
                contextRef.callback = cb;

                return MultiroomStatus.MRMANAGER_STATUS_OK.getValue();
            }
        }

        return MultiroomStatus.MRMANAGER_STATUS_INVALID_PARAMETER.getValue();
    }

    private static native int nativeRegisterActionResultCallback(int contextId, MRMANAGERCallback contextRef);

    /**
     * Unregisters the MRMANAGER action result callback, if it is the one currently registered.
     *
     * @param contextId    The MRMANAGER context identifier.
     * @return MRMANAGERStatusT The MRMANAGER status code.
     */
    public static int unregisterActionResultCallback(int contextId, MRMANAGERCallback cb) {
        if (null != cb) {
            final ContextRef contextRef;
            synchronized (contextsMap) {
                contextRef = contextsMap.get(contextId);
            }
            // Identity check: only the callback currently set can clear it, so a stale listener
            // cannot remove a newer one.
            if ((null != contextRef) && (contextRef.callback == cb)) {
                contextRef.callback = null;

                return MultiroomStatus.MRMANAGER_STATUS_OK.getValue();
            }
        }

        return MultiroomStatus.MRMANAGER_STATUS_INVALID_PARAMETER.getValue();
    }

    private static native int nativeUnregisterActionResultCallback(int contextId, MRMANAGERCallback contextRef);

    public static native int nativeSetMediaServers(final String mediaServersList);

    public static native int nativeGetMediaServers(final StringPtr mediaServersList);

    public static native int nativeAddUPnPDevice(final int contextId, final String deviceUrl);

    public static native int nativePostInputEvent(
            final int contextId,
            final String inputName,
            final String eventType);
    public static native int nativeFollowOn(
            final int contextId,
            final String recordId,
            final String baseUrl,
            final String contextType,
            final long startPosition);
    /**
     * Holder handed to native code. It forwards each result to whatever callback is set at that
     * moment, or drops the result if none is set.
     */
    static final class ContextRef implements MRMANAGERCallback {
        volatile int nativeGlobalRef;
        volatile MRMANAGERCallback callback;

        @Override
        public void mrmanagerCallback(int errorCode, MRMANAGERActionResultT actionResult) {
            // The volatile field is read once, so an unregister between the null check and the
            // call cannot cause a NullPointerException.
            MRMANAGERCallback _callback = callback;
            if (null != _callback) {
                _callback.mrmanagerCallback(errorCode, actionResult);
            }
        }
    }
}
