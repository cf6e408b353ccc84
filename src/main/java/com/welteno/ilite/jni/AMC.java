package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.jni.StringPtr;
import com.welteno.ilite.starter.ILiteStarter;

/**
 * This class provides access to AMC static methods.
 */
public class AMC {
	private static final String TAG = "AMC";

	static {
		// Only logs an error; it does not stop native methods from being called before
		// ILiteStarter.
		if (!ILiteStarter.isStarted()) {
			AppLog.e(TAG, "AMC used before ILiteStarter was invoked!");
		}
	}

	/**
	 * Forces a rescan of the devices.
	 *
	 * @return the status
	 */
	public static final native int nativeRescanDevices();

	/**
	 * Looks up a container ID.
	 *
	 * @param uri the URI to look up
	 * @param objectId the ID of the object
	 * @param parentId receives the resulting ID
	 * @return the status
	 */
	public static final native int nativeGetContainerID(String uri, String objectId, StringPtr parentId);
}
