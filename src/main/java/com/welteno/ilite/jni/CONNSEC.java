package com.welteno.ilite.jni;

import android.util.SparseArray;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.starter.connsec.ConnsecStatus;

/**
 * This class is "static" interface to native side of CONNSEC.
 *
 */
public class CONNSEC {
	private CONNSEC() { }

	/**
	 * An internal, static registry of native CONNSEC JNI contexts, used to register
	 * and unregister the CONNSECCallback instances.
	 */
	private static final SparseArray<ContextRef> contextsMap = new SparseArray<ContextRef>();

	/**
	 * Stable object registered natively once per context; the user callback behind it may change
	 * freely.
	 */
	static final class ContextRef implements CONNSECCallback {
		volatile CONNSECCallback callback;
		volatile int nativeGlobalRef;

		@Override
		public void connsecCallback(int action, CONNSECActionResultT actionResult) {
			// A single read of the volatile field avoids a null between the check and the call.
			final CONNSECCallback cb = callback;
			if (cb != null) {
				cb.connsecCallback(action, actionResult);
			}
		}
	}

	/**
	 * This function is called to create new native CONNSEC context.
	 * @param context a returned context value.
	 * @return status of operation
	 */
	private static native int nativeCreateContext(IntPtr context);

	/**
	 * This function is called to destroy an existing JNI CONNSEC context.
	 * @param context context to be destroyed.
	 * @return status of operation
	 */
	private static native int nativeDestroyContext(int context);

	/**
	 * This function is called to register an pair of native and java side callbacks of CONNSEC_CALLBACK
	 * for a specific CONNSEC_CONTEXT.
	 * @param context the target context on which callbacks will be registered.
	 * @param cb contextref
	 * @return status of operation
	 */
	private static native int nativeRegisterActionResultCallback(int context, CONNSECCallback cb);

	/**
	 * This function is called to unregister an existing JNI CONNSEC callback.
	 * @param context the target context on which callbacks will be unregistered.
	 * @param cb contextref
	 * @return status of operation
	 */
	private static native int nativeUnregisterActionResultCallback(int context, CONNSECCallback cb);

	/**
	 * This function is called to create new JNI CONNSEC context paired with a single ContextRef.
	 * The ContextRef instance is stored in a map, indexed by the CONNSEC context.
	 * This method is just a proxy between Java-side context wrapper and native side.
	 * @param context a returned context value.
	 * @return status of operation
	 */
	public static int createContext(IntPtr context) {
		// On success, context.value holds the new native context.
		int retval = nativeCreateContext(context);
		if (retval == ConnsecStatus.CONNSEC_STATUS_OK.getValue()) {
			int nativeContext = context.value;
			ContextRef contextRef = new ContextRef();
			retval = CONNSEC.nativeRegisterActionResultCallback(nativeContext, contextRef);
			// A failed registration destroys the native context and returns the registration
			// status; context.value keeps the stale ID.
			if(retval != ConnsecStatus.CONNSEC_STATUS_OK.getValue()) {
				nativeDestroyContext(nativeContext);
			}
			else {
				synchronized (contextsMap) {
					contextsMap.put(nativeContext, contextRef);
				}
			}
		}
		return retval;
	}

	/**
	 * This function is called to destroy an existing CONNSEC context and any relevant references.
	 * @param context context to be destroyed.
	 * @return status of operation
	 */
	public static int destroyContext(int context) {
		// Unknown contexts return INVALID_PARAMETER without any native call.
		ContextRef contextRef;
		synchronized (contextsMap) {
			contextRef = contextsMap.get(context);
			if (contextRef == null) {
				return ConnsecStatus.CONNSEC_STATUS_INVALID_PARAMETER.getValue();
			}
			// Removed before native teardown; put back below if either native call fails, so a
			// retry is possible.
			contextsMap.remove(context);
		}

		int retval = CONNSEC.nativeUnregisterActionResultCallback(context, contextRef);
		if(retval == ConnsecStatus.CONNSEC_STATUS_OK.getValue()) {
			retval = nativeDestroyContext(context);
			if (retval == ConnsecStatus.CONNSEC_STATUS_OK.getValue()) {
				return retval;
			}
			// The holder was unregistered above, so the entry goes back only once it is registered again.
			if (nativeRegisterActionResultCallback(context, contextRef) != ConnsecStatus.CONNSEC_STATUS_OK.getValue()) {
				return retval;
			}
		}

		synchronized (contextsMap) {
			contextsMap.put(context, contextRef);
		}
		return retval;
	}

	/**
	 * This function is called to register an existing JNI CONNSEC callback.
	 * @param context the target context on which callbacks will be registered.
	 * @param callback the callback will be registered
	 * @return 0 (zero) if the callback was registered successfully, otherwise an error code
	 */
	public static int registerActionResultCallback(int context, CONNSECCallback callback) {
		// Null callbacks or unknown contexts give INVALID_PARAMETER; an existing callback is
		// silently replaced.
		if (callback != null) {
			ContextRef contextRef;
			synchronized (contextsMap) {
				contextRef = contextsMap.get(context);
			}
			if (contextRef != null) {
				contextRef.callback = callback;
				return ConnsecStatus.CONNSEC_STATUS_OK.getValue();
			}
		}
		return ConnsecStatus.CONNSEC_STATUS_INVALID_PARAMETER.getValue();
	}

	/**
	 * This function is called to unregister an existing JNI CONNSEC callback.
	 * @param context the target context on which callbacks will be unregistered.
	 * @param callback the callback will be unregistered
	 * @return 0 (zero) if the callback was unregistered successfully, otherwise an error code
	 */
	public static int unregisterActionResultCallback(int context, CONNSECCallback callback) {
		if (callback != null) {
			ContextRef contextRef;
			synchronized (contextsMap) {
				contextRef = contextsMap.get(context);
			}
			// Clears only when the given instance is the one set; otherwise returns
			// INVALID_PARAMETER.
			if (contextRef != null && contextRef.callback == callback) {
				contextRef.callback = null;
				return ConnsecStatus.CONNSEC_STATUS_OK.getValue();
			}
		}
		return ConnsecStatus.CONNSEC_STATUS_INVALID_PARAMETER.getValue();
	}

	public static native int nativeGetData(int context, String certificateID, String trustedID);
}
