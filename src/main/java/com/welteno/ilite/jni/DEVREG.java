/*
 * Bridges device-registration calls to native code and manages per-context callbacks.
 * createContext registers one ContextRef holder with the native side for each new context and
 * records it in a shared map. register and unregister only swap the holder's delegate, without
 * calling native code. destroyContext undoes the native steps in reverse and puts the map entry
 * back when a native step fails. Status codes are returned as DevregStatus integer values rather
 * than thrown.
 */
package com.welteno.ilite.jni;

import android.util.SparseArray;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.starter.devreg.DevregStatus;

public class DEVREG {
    
    /**
     * Maps a native context id to its holder and is guarded by synchronizing on itself. An entry
     * exists only while its holder is registered natively.
     */
    private static final SparseArray<ContextRef> contextsMap = new SparseArray<ContextRef>();

    private DEVREG() {
    }
    
    /**
     * Returns INVALID_PARAMETER for a null callback or an unknown context. Otherwise it silently
     * replaces any earlier callback, so each context has at most one.
     */
    public static int registerActionResultCallback(int context, DEVREGCallback callback) {
        if (callback == null) return DevregStatus.INVALID_PARAMETER.getValue();

        ContextRef contextRef;
        synchronized( contextsMap ) {
            contextRef = contextsMap.get(context);
        }
        if (contextRef == null) return DevregStatus.INVALID_PARAMETER.getValue();

        // This write happens outside the lock; the field is volatile, so the thread delivering
        // native callbacks sees the new delegate.
        contextRef.callback = callback;
        
        return DevregStatus.OK.getValue();
    }

    public static int unregisterActionResultCallback(int context, DEVREGCallback callback) {
        if (callback == null) return DevregStatus.INVALID_PARAMETER.getValue();

        ContextRef contextRef;
        synchronized( contextsMap ) {
            contextRef = contextsMap.get(context);
        }
        // Removal needs the very same instance, compared by reference; any other callback gets
        // INVALID_PARAMETER and the current one is kept.
        if (contextRef == null || contextRef.callback != callback) return DevregStatus.INVALID_PARAMETER.getValue();

        contextRef.callback = null;
        
        return DevregStatus.OK.getValue();
    }

    public static int createContext(IntPtr context) {
        // The native call fills context.value; on failure its code is returned unchanged and
        // nothing is recorded.
        int result = nativeCreateContext(context);
        if (result != DevregStatus.OK.getValue()) return result;

        int contextInt = context.value;
        ContextRef contextRef = new ContextRef();
        // If the holder cannot be registered, the new native context is destroyed so that none is
        // left without a holder, and the registration error is returned.
        result = nativeRegisterActionResultCallback(contextInt, contextRef);
        
        if (result != DevregStatus.OK.getValue())  {
            nativeDestroyContext(contextInt);
            return result;
        }

        synchronized( contextsMap ) {
            // The context is published in the map only after both native steps succeed, so lookups
            // never find a half-created context.
            contextsMap.put(contextInt, contextRef);
        }
        
        return result;
    }

    public static native int nativeSetCredentials(ObjectT credentials);

    public static native int nativeVerifyPin(int context, String pin);

    public static native int nativeGetCredentials(ObjectTPtr props);

    public static native int nativeGetLocalDeviceInfo(ObjectTPtr objectPtr);

    public static native int nativeIsDeviceRegistered(IntPtr isRegistered);

    public static native int nativeExchangeDevice(int context, ObjectT props);

    public static native int nativeAddDevice(int context, ObjectT props);

    public static native int nativeUpdateDevice(int context, ObjectT props);

    public static native int nativeRemoveDevice(int context, ObjectT props);

    public static native int nativeGetDevices(int context, ObjectT props);

    public static native int nativeGetAccounts(int context);

    public static native int nativeValidateDevice(int context);

    /**
     * Returns INVALID_PARAMETER for an unknown context. The entry is removed under the lock before
     * any native call, so a concurrent register sees the context as gone.
     */
    public static int destroyContext(int context) {
        ContextRef contextRef = null;
        synchronized( contextsMap ) {
            contextRef = contextsMap.get(context);
            if (contextRef == null) return DevregStatus.INVALID_PARAMETER.getValue();

            contextsMap.remove(context);
        }

        int result = nativeUnregisterActionResultCallback(context, contextRef);

        if (result == DevregStatus.OK.getValue()) {
            result = nativeDestroyContext(context);
            if (result == DevregStatus.OK.getValue()) return result;
            // The holder was unregistered above, so the entry goes back only once it is registered again.
            if (nativeRegisterActionResultCallback(context, contextRef) != DevregStatus.OK.getValue()) return result;
        }

        // This is reached when unregistering failed, leaving the holder still registered, or when
        // destroy failed but re-registration succeeded. Restoring the entry lets a later
        // destroyContext retry, and the failing status is returned.
        synchronized( contextsMap ) {
            contextsMap.put(context, contextRef);
        }
        
        return result; 
    }

    private static native int nativeCreateContext(IntPtr context);

    private static native int nativeRegisterActionResultCallback(int context, DEVREGCallback callback);

    private static native int nativeUnregisterActionResultCallback(int context, DEVREGCallback callback);

    private static native int nativeDestroyContext(int context);

    public static ObjectT createObjectT(FlatPropertyT[] properties, int flags) {
        return new ObjectT(properties, flags);
    }

    /**
     * Builds length placeholder properties, each with an empty name, no values and the given
     * flags. A length of 0 gives an empty array, and a negative length throws
     * NegativeArraySizeException.
     */
    public static FlatPropertyT[] createEmptyFlatPropertyTArray(
            int length, int flags) {
        FlatPropertyT[] list = new FlatPropertyT[length];
        for (int i = 0; i < length; i++) {
            // Each element gets its own empty array and an empty name.
            String[] emptyStringArray = new String[0];
            list[i] = new FlatPropertyT("", emptyStringArray, flags);
        }
        return list;
    }

    /**
     * This holder is what the native side actually keeps; it forwards each result to the current
     * delegate and drops results while none is set.
     */
    static final class ContextRef implements DEVREGCallback {

        volatile DEVREGCallback callback;
        volatile int nativeGlobalRef;

        @Override
        public void devregCallback(int devregeContext, DEVREGActionResultT result) {
            // The volatile field is read once, so a concurrent unregister between the null check
            // and the call cannot cause a NullPointerException.
            DEVREGCallback localCallback = this.callback;
            if (localCallback == null) return;

            localCallback.devregCallback(devregeContext, result);
        }

    }

}
