package com.welteno.ilite.jni;

import android.util.SparseArray;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.starter.bookmark.BookmarkStatus;

/**
 * This class is "static" interface to native side of BOOKMARK.
 *
 */
public class BOOKMARK {
    private BOOKMARK() { }

	/**
	 * An internal, static registry of native BOOKMARK JNI contexts, used to register
	 * and unregister the BOOKMARKCallback instances.
	 */
	private static final SparseArray<ContextRef> contextsMap = new SparseArray<ContextRef>();

	/**
	 * Stable object handed to native code once per context; the user callback behind it can be
	 * swapped without native re-registration.
	 */
	static final class ContextRef implements BOOKMARKCallback {
		volatile BOOKMARKCallback callback;
		volatile int nativeGlobalRef;

		@Override
		public void bookmarkCallback(int context, int action, BOOKMARKActionResultT actionresult) {
			// Reads the volatile field once, so a concurrent unregister cannot null it between the
			// check and the call.
			final BOOKMARKCallback cb = callback;
			if (cb != null) {
				cb.bookmarkCallback(context, action, actionresult);
			}
		}
	}

	/**
	 * This function is called to create new native BOOKMARK context.
	 * @param context a returned context value.
	 * @return status of operation
	 */
	private static native int nativeCreateContext(IntPtr context);

	/**
	 * This function is called to destroy an existing JNI BOOKMARK context.
	 * @param context context to be destroyed.
	 * @return status of operation
	 */
	private static native int nativeDestroyContext(int context);

	/**
	 * This function is called to register an pair of native and java side callbacks of BOOKMARK_CALLBACK
	 * for a specific BOOKMARK_CONTEXT.
	 * @param context the target context on which callbacks will be registered.
	 * @param cb contextref
	 * @return status of operation
	 */
	private static native int nativeRegisterActionResultCallback(int context, ContextRef cb);

	/**
	 * This function is called to unregister an existing JNI BOOKMARK callback.
	 * @param context the target context on which callbacks will be unregistered.
	 * @param cb contextref
	 * @return status of operation
	 */
	private static native int nativeUnregisterActionResultCallback(int context, ContextRef cb);

	/**
	 * This function is called to create new JNI BOOKMARK context paired with a single ContextRef.
	 * The ContextRef instance is stored in a map, indexed by the BOOKMARK context.
	 * This method is just a proxy between Java-side context wrapper and native side.
	 * @param context a returned context value.
	 * @return status of operation
	 */
	public static BookmarkStatus createContext(IntPtr context) {
		// On success, context.value holds the new native context, which is read right after.
		int retval = nativeCreateContext(context);
		if (retval == BookmarkStatus.BOOKMARK_STATUS_OK.getValue()) {
			int nativeContext = context.value;
			ContextRef contextRef = new ContextRef();
			retval = BOOKMARK.nativeRegisterActionResultCallback(nativeContext, contextRef);
			// If registration fails, the native context is destroyed and the registration status
			// returned, yet context.value still holds the destroyed ID.
			if(retval != BookmarkStatus.BOOKMARK_STATUS_OK.getValue()) {
				nativeDestroyContext(nativeContext);
			}
			else {
				// The context enters the map only after native registration succeeded.
				synchronized (contextsMap) {
					contextsMap.put(nativeContext, contextRef);
				}
			}
		}
		return BookmarkStatus.fromValue(retval);
	}

	/**
	 * This function is called to destroy an existing BOOKMARK context and relevant reference handler.
	 * @param context context to be destroyed.
	 * @return status of operation
	 */
	public static BookmarkStatus destroyContext(int context) {
		// Unknown or already-destroyed contexts return INVALID_PARAMETER without touching native
		// code.
		ContextRef contextRef;
		synchronized (contextsMap) {
			contextRef = contextsMap.get(context);
			if (contextRef == null) {
				return BookmarkStatus.BOOKMARK_STATUS_INVALID_PARAMETER;
			}
			// Removed before the native calls, so concurrent lookups see the context as gone while
			// teardown runs.
			contextsMap.remove(context);
		}

		int retval = BOOKMARK.nativeUnregisterActionResultCallback(context, contextRef);
		if(retval == BookmarkStatus.BOOKMARK_STATUS_OK.getValue()) {
			retval = nativeDestroyContext(context);
			if (retval == BookmarkStatus.BOOKMARK_STATUS_OK.getValue()) {
				return BookmarkStatus.BOOKMARK_STATUS_OK;
			}
			// The holder was unregistered above, so the entry goes back only once it is registered again.
			if (nativeRegisterActionResultCallback(context, contextRef) != BookmarkStatus.BOOKMARK_STATUS_OK.getValue()) {
				return BookmarkStatus.fromValue(retval);
			}
		}

		// On any native failure the ContextRef is put back, leaving the context usable for a
		// retry.
		synchronized (contextsMap) {
			contextsMap.put(context, contextRef);
		}
		return BookmarkStatus.fromValue(retval);
	}

	/**
	 * This function is called to register an existing JNI BOOKMARK callback.
	 * @param context the target context on which callbacks will be registered.
	 * @param callback the callback will be registered
	 * @return 0 (zero) if the callback was registered successfully, otherwise an error code
	 */
	public static int registerActionResultCallback(int context, BOOKMARKCallback callback) {
		// Null callbacks and unknown contexts both return INVALID_PARAMETER; otherwise any
		// existing callback is replaced.
		if (callback != null) {
			ContextRef contextRef;
			synchronized (contextsMap) {
				contextRef = contextsMap.get(context);
			}
			if (contextRef != null) {
				contextRef.callback = callback;
				return BookmarkStatus.BOOKMARK_STATUS_OK.getValue();
			}
		}
		return BookmarkStatus.BOOKMARK_STATUS_INVALID_PARAMETER.getValue();
	}

	/**
	 * This function is called to unregister an existing JNI BOOKMARK callback.
	 * @param context the target context on which callbacks will be unregistered.
	 * @param callback the callback will be unregistered
	 * @return 0 (zero) if the callback was unregistered successfully, otherwise an error code
	 */
	public static int unregisterActionResultCallback(int context, BOOKMARKCallback callback) {
		if (callback != null) {
			ContextRef contextRef;
			synchronized (contextsMap) {
				contextRef = contextsMap.get(context);
			}
			// Only the callback currently set is cleared; any other instance returns
			// INVALID_PARAMETER.
			if (contextRef != null && contextRef.callback == callback) {
				contextRef.callback = null;
				return BookmarkStatus.BOOKMARK_STATUS_OK.getValue();
			}
		}
		return BookmarkStatus.BOOKMARK_STATUS_INVALID_PARAMETER.getValue();
	}

	/**
	 * This function is called to create an array of empty {@code FlatPropertyT} instances,
	 * each created with the given flag value.
	 *
	 * @param count the count of an array to create.
	 * @param flags the flag value passed to each new FlatPropertyT instance.
	 * @return FlatPropertyT[] empty array.
	 */
	public static FlatPropertyT[] createEmptyFlatPropertyTArray(int count, int flags) {
		// count 0 gives an empty array; a negative count throws NegativeArraySizeException.
		FlatPropertyT[] result = new FlatPropertyT[count];
		for (int i = 0; i < count; ++i) {
			// Each element is a distinct instance, so filling one does not affect the others.
			result[i] = new FlatPropertyT("", new String[0], flags);
		}
		return result;
	}

	/**
	 * This function is called to create an instance of ObjectT with given members.
	 * @param attributes attributes to fill in ObjectT.
	 * @param flags flags to fill in ObjectT.
	 * @return a new instance of ObjectT.
	 */
	public static ObjectT createObjectT(FlatPropertyT[] attributes, int flags) {
		return new ObjectT(attributes, flags);
	}

	/**
	 * This function is called to create a new instance of bookmark.
	 *
	 * @param context handler reference of the bookmark core api.
	 * @param itemId ID of the item.
	 * @param bookmarkObject object which contains the flatProperty attributes.
	 * @param propertyContext selected property context
	 * @return status of operation
	 */
	public static native int nativeCreate(int context, String itemId, ObjectT bookmarkObject, int propertyContext);

	/**
	 * This function is called to delete previously added bookmark.
	 *
	 * @param context handler reference of the bookmark core api.
	 * @param itemId ID of the item.
	 * @param propertyContext selected property context
	 * @return status of operation
	 */
	public static native int nativeDelete(int context, String itemId, int propertyContext);
}
