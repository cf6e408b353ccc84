/*
 * Owns one native multiroom context handle for a single follow request, together with the callback
 * registered on it, the listener and the followed object. The constructor creates the handle and
 * registers a MultiroomCallback. follow() then starts the request, and release() unregisters the
 * callback and destroys the handle. A null callback marks the released state, which follow,
 * isReleased and release each check under the object's lock.
 */
package com.welteno.ilite.multiroom;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.MRMANAGER;

@SuppressWarnings("rawtypes")
class FollowContext<T extends Followable> {
	FollowListener<T> listener;
	T followable;
	
	private MultiroomCallback<T> callback;
	private int handle;
	
	@SuppressWarnings("unchecked")
	public FollowContext(T followable, FollowListener<T> listener) throws MultiroomException {
		this.listener = listener;
		this.followable = followable;
		
		IntPtr handlePtr = new IntPtr();
		StatusChecker.checkStatusCode(MRMANAGER.createContext(handlePtr));
		this.handle = handlePtr.value;
		
		this.callback = new MultiroomCallback<T>(this);
		boolean registered = false;
		try {
			StatusChecker.checkStatusCode(MRMANAGER.registerActionResultCallback(handle, callback));
			registered = true;
		} finally {
			// If registration failed, the handle created above is destroyed here, and the
			// exception still propagates to the caller.
			if (!registered) MRMANAGER.destroyContext(handle);
		}
	}
	
	public synchronized void follow(String primaryHost, String objectName, String className, long reservationDuration) throws MultiroomException {
		// Once release has cleared the callback, starting a follow throws instead of using a
		// destroyed handle.
		if (callback == null) throw new IllegalStateException("Can not call follow me on released object!");
		StatusChecker.checkStatusCode(MRMANAGER.nativeFollowOn(handle, primaryHost, objectName, className, reservationDuration));
	}
	
	synchronized boolean isReleased() {
		return callback == null;
	}
	
	@SuppressWarnings({ "unchecked" })
	public synchronized void release() throws MultiroomException {
		// A second call finds callback null and does nothing.
		if (callback != null) {
			StatusChecker.checkStatusCode(MRMANAGER.unregisterActionResultCallback(handle, callback));
			callback = null;
			StatusChecker.checkStatusCode(MRMANAGER.destroyContext(handle));
			listener = null;
			followable = null;
			handle = 0;
		}
	}
}
