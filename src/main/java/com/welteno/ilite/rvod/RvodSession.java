/*
 * Wraps one open native RVOD session handle. getLicense, activate and start follow one pattern:
 * register a new one-shot future, issue the native request, block until an event arrives,
 * unregister the future, then map the event to a result or an RvodException. confirm instead
 * installs a long-lived listener callback, and close unregisters that callback and closes the
 * handle. Every operation except getHandle is synchronized, so a blocking request holds the lock
 * until its event arrives, and every operation except close throws IllegalAccessError once the
 * session is closed.
 */
package com.welteno.ilite.rvod;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.RVOD;
import com.welteno.ilite.jni.RVODCallback;
import com.welteno.ilite.jni.RVODEventInfoT;

public final class RvodSession {
	private RVODCallback callback;
	private final int handle;
	private boolean open;
	
	/**
	 * Opens the native session by name. A status other than OK throws an RvodException, and no
	 * session object is produced.
	 */
	RvodSession(String aName) throws RvodException {
		IntPtr handlePtr = new IntPtr();
		RvodStatusChecker.checkStatusCode(RVOD.open(aName, handlePtr));
		handle = handlePtr.value;
		open = true;
	}
	
	public int getHandle() {
		return handle;
	}
	
	public synchronized String getLicense(String aPresentationDescription, String aChallenge) throws RvodException, InterruptedException {
		if (!open) throw new IllegalAccessError("Session is already closed!");
		RVODEventInfoT ev;
		RvodResultFuture f = RvodStatusChecker.newFuture();
		// The future is registered before the request is sent, so an event delivered right after
		// nativeGetLicense reaches it.
		RvodStatusChecker.checkStatusCode(RVOD.registerCallback(handle, f));
		try {
			RvodStatusChecker.checkStatusCode(RVOD.nativeGetLicense(handle, aPresentationDescription, aChallenge));
			ev = f.awaitEvent();
		} finally {
			// Unregistering runs in finally, so the future is removed even when the request fails
			// or the wait is interrupted. If unregistering fails too, its exception replaces the
			// earlier one.
			RvodStatusChecker.checkStatusCode(RVOD.unregisterCallback(handle, f));
		}
		// Only a license-retrieved event returns data. Any other event becomes RVOD_STATUS_ERROR,
		// with the event text as the message.
		switch (ev.getEvent()) {
		case RVOD_EVENT_LICENSE_RETRIEVED:
			return ((RVODEventInfoT.LicenseReceivedT)ev).getData();
		default: throw new RvodException(RvodStatus.RVOD_STATUS_ERROR, ev.toString());
		}
	}
	
	public synchronized void confirm(RvodListener aListener) throws RvodException {
		if (!open) throw new IllegalAccessError("Session is already closed!");
		// With a null listener, any existing callback stays registered, and only the confirm
		// request is sent.
		if (aListener != null) {
			// The previous listener callback is unregistered first so that only one stays
			// registered. Its status is not checked.
			if (callback != null) RVOD.unregisterCallback(handle, callback);
			callback = new WeakRvodCallback(this, aListener);
			RvodStatusChecker.checkStatusCode(RVOD.registerCallback(handle, callback));
		}
		RvodStatusChecker.checkStatusCode(RVOD.nativeConfirm(handle));
	}
	
	public synchronized void close() throws RvodException {
		if (open) {
			if (callback != null) {
				// The listener callback is removed before the handle closes. If closing fails,
				// open stays true, so close can be called again.
				RVOD.unregisterCallback(handle, callback);
				callback = null;
			}
			RvodStatusChecker.checkStatusCode(RVOD.close(handle));
			open = false;
		}
	}
	
	@SuppressWarnings("unchecked")
	public synchronized void activate() throws RvodException, InterruptedException {
		if (!open) throw new IllegalAccessError("Session is already closed!");
		RVODEventInfoT ev;
		RvodResultFuture f = RvodStatusChecker.newFuture();
		RvodStatusChecker.checkStatusCode(RVOD.registerCallback(handle, f));
		try {
			RvodStatusChecker.checkStatusCode(RVOD.nativeActivate(handle));
			ev = f.awaitEvent();
		} finally {
			RvodStatusChecker.checkStatusCode(RVOD.unregisterCallback(handle, f));
		}
		switch (ev.getEvent()) {
		// Activation succeeds only on an asset-ready-to-play event. Any other event becomes
		// RVOD_STATUS_ERROR, with the event passed as the cause.
		case RVOD_EVENT_ASSET_READY_TO_PLAY:
			return;
		default: throw new RvodException(RvodStatus.RVOD_STATUS_ERROR, ev.toString(), ev);
		}
	}
	
	@SuppressWarnings("unchecked")
	public synchronized void start() throws RvodException, InterruptedException {
		if (!open) throw new IllegalAccessError("Session is already closed!");
		RVODEventInfoT ev;
		RvodResultFuture f = RvodStatusChecker.newFuture();
		RvodStatusChecker.checkStatusCode(RVOD.registerCallback(handle, f));
		try {
			RvodStatusChecker.checkStatusCode(RVOD.nativeStart(handle));
			ev = f.awaitEvent();
		} finally {
			RvodStatusChecker.checkStatusCode(RVOD.unregisterCallback(handle, f));
		}
		// Start maps both the asset-not-bought and package-not-bought events to
		// RVOD_STATUS_INVALID_STATE. Every other event that is not ready-to-play gives
		// RVOD_STATUS_ERROR.
		switch (ev.getEvent()) {
		case RVOD_EVENT_ASSET_READY_TO_PLAY:
			return;
		case RVOD_EVENT_ASSET_NOT_BOUGHT:
			throw new RvodException(RvodStatus.RVOD_STATUS_INVALID_STATE, ev.toString(), ev);
		case RVOD_EVENT_PACKAGE_NOT_BOUGHT:
			throw new RvodException(RvodStatus.RVOD_STATUS_INVALID_STATE, ev.toString(), ev);
		default: throw new RvodException(RvodStatus.RVOD_STATUS_ERROR, ev.toString(), ev);
		}
	}
	
	public synchronized boolean isAvailable() throws RvodException {
		if (!open) throw new IllegalAccessError("Session is already closed!");
		IntPtr res = new IntPtr();
		RvodStatusChecker.checkStatusCode(RVOD.nativeIsAvailable(handle, res));
		// Any nonzero value written by the native call counts as available. For example, 1 or -1
		// give true, and 0 gives false.
		return res.value != 0;
	}
}
