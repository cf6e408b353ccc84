package com.welteno.ilite.jni;

import android.util.SparseArray;

import com.welteno.android.jni.IntPtr;
import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.schedrec.ScheduledRecordingStatus;

/**
 * Static facade over native SRM contexts, with the same lifecycle as MRMANAGER. One ContextRef is
 * registered natively per context, and user callbacks are swapped in Java.
 */
public class SRM {
    /**
     * Keyed by context id. An entry means the holder registration succeeded and the context is not
     * destroyed.
     */
    private static final SparseArray<ContextRef> contextsMap = new SparseArray<>();

    private SRM() {
    }

    /**
     * Creates a new SRM context and registers its action result callback holder.
     *
     * @param context The pointer to which the created SRM context will be assigned on completion.
     * @return SRMStatusT The SRM status code.
     */
    public static int createContext(IntPtr context) {
        int status = nativeCreateContext(context);
        if (ScheduledRecordingStatus.SRM_STATUS_OK.getValue() == status) {
            // Read only after OK, when the native call has filled it.
            final int contextValue = context.value;
            final ContextRef contextRef = new ContextRef();
            status = nativeRegisterActionResultCallback(contextValue, contextRef);
            if (ScheduledRecordingStatus.SRM_STATUS_OK.getValue() == status) {
                synchronized (contextsMap) {
                    contextsMap.put(contextValue, contextRef);
                }
            } else {
                // Tears the new context down so it is not leaked. The caller still sees the
                // registration failure status.
                nativeDestroyContext(contextValue);
            }
        }

        return status;
    }

    /**
     * Destroys an existing SRM context.
     *
     * @param contextId The numeric identifier of the context (SRMContextT).
     * @return SRMStatusT The SRM status code.
     */
    public static int destroyContext(int contextId) {
        final ContextRef contextRef;
        // The entry is removed under the lock before any native call, so a concurrent second
        // destroy of the same id fails with INVALID_PARAMETER.
        synchronized (contextsMap) {
            contextRef = contextsMap.get(contextId);
            if (null == contextRef) {
                return ScheduledRecordingStatus.SRM_STATUS_INVALID_PARAMETER.getValue();
            }
            contextsMap.remove(contextId);
        }

        int status = nativeUnregisterActionResultCallback(contextId, contextRef);
        if (ScheduledRecordingStatus.SRM_STATUS_OK.getValue() == status) {
            status = nativeDestroyContext(contextId);
            // A native failure registers the holder again and restores the entry, leaving the
            // context usable and destroy retryable.
            if ((ScheduledRecordingStatus.SRM_STATUS_OK.getValue() != status)
                    && (ScheduledRecordingStatus.SRM_STATUS_OK.getValue()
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

    /**
     * Passes the object to the SRM module to create a task.
     *
     * @param contextId SRMContextT Corellation ID
     * @param createObject ObjectT
     * @param options SRMAction
     */
    public static native int nativeCreate(int contextId, ObjectT createObject, int options);

    private static native int nativeCreateContext(IntPtr context);

    /**
     * Delete task from SRM
     */
    public static native int nativeDelete(int contextId, String taskId, int options);

    private static native int nativeDestroyContext(int contextId);

    /**
     * Get the currently used Default partition. See nativeSetDefaultPartition()
     */
    @Deprecated
    public static native int nativeGetDefaultPartition(StringPtr partitionId);

    /**
     * @param contextId    The SRM context identifier.
     * @param actionResult Pointer to a actionResult implementation
     * @return SRMStatusT The SRM status code.
     */
    public static int registerActionResultCallback(int contextId, SRMCallback actionResult) {
        // A null callback or an unknown context id yields INVALID_PARAMETER.
        if (null != actionResult) {
            final ContextRef contextRef;
            synchronized (contextsMap) {
                contextRef = contextsMap.get(contextId);
            }
            if (null != contextRef) {
                // Replaces any previous callback; nothing is sent to native code.
                contextRef.callback = actionResult;

                return ScheduledRecordingStatus.SRM_STATUS_OK.getValue();
            }
        }

        return ScheduledRecordingStatus.SRM_STATUS_INVALID_PARAMETER.getValue();
    }

    private static native int nativeRegisterActionResultCallback(int contextId, SRMCallback contextRef);

    private static native int nativeUnregisterActionResultCallback(int contextId, ContextRef contextRef);

    /**
     * ObjectT's constructor is package-private; this factory lets code in other packages build
     * one.
     */
    public static ObjectT createObjectT(FlatPropertyT[] properties, int flags) {
        return new ObjectT(properties, flags);
    }

    @Deprecated
    public static native int nativeSetDefaultPartition(String defaultPartitionId);

    /**
     * @param contextId    The SRM context identifier.
     * @param actionResult Pointer to a actionResult implementation
     * @return SRMStatusT The SRM status code.
     */
    public static int unregisterActionResultCallback(int contextId, SRMCallback actionResult) {
        if (null != actionResult) {
            final ContextRef contextRef;
            synchronized (contextsMap) {
                contextRef = contextsMap.get(contextId);
            }
            // Clears only when the given callback is the one currently set, compared by identity.
            if ((null != contextRef) && (contextRef.callback == actionResult)) {
                contextRef.callback = null;

                return ScheduledRecordingStatus.SRM_STATUS_OK.getValue();
            }
        }

        return ScheduledRecordingStatus.SRM_STATUS_INVALID_PARAMETER.getValue();
    }

    /**
     * Stops an SRM task.
     *
     * @param contextId SRMContextT Corellation ID
     * @param stopObject String
     * @param options   SRMAction
     */
    public static native int nativeStop(int contextId, String stopObject, int options);

    @Deprecated
    public static native int nativeUpdate(int contextId, String taskId, ObjectT object, int options);

    /**
     * Holder registered natively at create. It forwards to the current callback, or drops the
     * result when none is set.
     */
    static final class ContextRef implements SRMCallback {
        volatile int nativeGlobalRef;
        volatile SRMCallback callback;

        @Override
        public void srmCallback(int contextId, int operationId, SRMActionResultT actionResult) {
            // Read once, so a concurrent unregister cannot turn it null between the check and the
            // call.
            final SRMCallback _callback = callback;
            if (null != _callback) {
                _callback.srmCallback(contextId, operationId, actionResult);
            }
        }

    }
}
