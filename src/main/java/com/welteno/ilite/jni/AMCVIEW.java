package com.welteno.ilite.jni;

import android.util.SparseArray;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.jni.IntPtr;
import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.starter.ILiteStarter;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This class contains the JNI methods for AMC views.
 *
 * {@hide}
 */
public final class AMCVIEW {
	private static final String TAG = "AMCVIEW";

	static {
		if (!ILiteStarter.isStarted()) {
			AppLog.e(TAG, "AMCVIEW used before ILiteStarter was invoked!");
		}
		// Runs once, at class load, before any registration or callback can happen.
		nativeInit();
	}

	private AMCVIEW() {
	}

	/**
	 * Registry of the callbacks of the AMC views, keyed by view ID.
	 * Each view's state notifications (callbacks from JNI) are delivered using the corresponding
	 * AMCCallback instance.
	 */
	final static SparseArray<AMCCallback> callbacksMap = new SparseArray<>();

	/**
	 * Pool of threads used for notifications.
	 */
	private static final Executor callbacksExecutor = Executors.newFixedThreadPool(8);

	/**
	 * Called from native code. Notifies the callback registered for the view of the state change
	 * on a notifications thread.
	 * @param view ID of the view
	 * @param status status of the view processing
	 */
	private static final void callback(final int view, final int status) {
		AppLog.i(TAG, "callback() view: " + view + " status: " + status);
		// Hands off to an 8-thread pool, so notifications, even for one view, may run concurrently
		// or out of order.
		callbacksExecutor.execute(new Runnable() {

			@Override
			public void run() {
				final AMCCallback callback;
				// The callback is looked up when the task runs; a view unregistered after queueing
				// receives nothing.
				synchronized (callbacksMap) {
					callback = callbacksMap.get(view);
				}
				if (callback != null) {
					callback.amcInternalCallback(view, status);
				}
			}
		});
	}

	public static final native int nativeCreate(IntPtr view);

	public static final native int nativeSetRootID( int view, String id);

	public static final native int nativeDestroy( int view);

	public static final native int nativeMove( int view, int index);

	public static final native int nativeLock( int view, AMCVIEWUpdateInfoT updateInfo);

	public static final native int nativeUnlock( int view);

	public static final native int nativeGetObjectID( int view, StringPtr id);

	public static final native int nativeGetParentID( int view, StringPtr id);

	public static final native int nativeGetProperties( int view, int context, int startIndex,
			int counts, ObjectTArrayPtr result);

	public static final native int nativeUpdate( int view, int context, AMCVIEWCommand command, int type);

	public static final native int nativeGetStatus( int view, IntPtr status, IntPtr num_items);

	public static final native int nativeCreatePropertiesContext( int view, String id,
			IntPtr context);

	public static final native int nativeGetAllProperties( int view, int context,
			int index, ObjectTArrayPtr result);

	public static final native int nativeReleasePropertiesContext( int view, int context);

	private static final native void nativeInit();

	private static final native int nativeRegisterCallback( int view);

	private static final native int nativeUnregisterCallback( int view);

	public static final native int nativeExecute( int view, String extension, AMCVIEWCommand[] command);

	/**
	 * Registers a callback for AMC notifications.
	 * Allows only one callback per view at a time.
	 * The function synchronizes on static {@link AMCVIEW#callbacksMap}.
	 * @param view view to register the callback for
	 * @param callback the callback to register
	 * @return 0 (zero) if the callback was registered successfully, otherwise an error code
	 */
	public static final int registerCallback(int view, AMCCallback callback) {
		// The native register call happens only for a view's first callback; a replacement just
		// swaps the map entry and returns 0.
		synchronized (callbacksMap) {
			int returnValue = 0;
			if (callbacksMap.get(view) != null) {
				AppLog.w(TAG, "AMCVIEW.registerCallback(): AMCCallback for view " + view
						+ " already existed! Replacing.");
			} else {
				returnValue = AMCVIEW.nativeRegisterCallback(view);
			}
			callbacksMap.put(view, callback);
			return returnValue;
		}
	}

	/**
	 * Unregisters a callback for AMC notifications.
	 * The function synchronizes on static {@link AMCVIEW#callbacksMap}.
	 * @param view view to unregister the callback for
	 * @param callback the callback to unregister
	 * @return 0 (zero) if the callback was unregistered successfully, otherwise an error code
	 */
	public static final int unregisterCallback(int view, AMCCallback callback) {
		synchronized (callbacksMap) {
			// A mismatch only logs; the view is still unregistered natively and removed from the
			// map.
			if (callbacksMap.get(view) != callback) {
				AppLog.w(TAG, "AMCVIEW.unregisterCallback(): AMCCallback for view " + view
						+ " didn't match the registered one!");
			}
			int returnValue = AMCVIEW.nativeUnregisterCallback(view);
			callbacksMap.remove(view);
			return returnValue;
		}
	}
}
