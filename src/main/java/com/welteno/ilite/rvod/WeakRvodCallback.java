/*
 * Forwards native RVOD events to a listener while holding the session and the listener only
 * weakly, so being registered does not by itself keep them reachable.
 */
package com.welteno.ilite.rvod;

import com.welteno.ilite.jni.RVOD;
import com.welteno.ilite.jni.RVODCallback;
import com.welteno.ilite.jni.RVODEventInfoT;

import java.lang.ref.WeakReference;

class WeakRvodCallback implements RVODCallback {
	WeakReference<RvodSession> session;
	WeakReference<RvodListener> listener;

	public WeakRvodCallback(RvodSession session, RvodListener aListener) {
		this.session = new WeakReference<RvodSession>(session);
		this.listener = new WeakReference<RvodListener>(aListener);
	}
	
	@Override
	public void rvodCallback(int aHandle, RVODEventInfoT aEventInfo) {
		RvodSession s = (session != null) ? session.get() : null;
		RvodListener l = (listener != null) ? listener.get() : null;
		// Once either referent has been collected, the callback drops both references and
		// unregisters itself from the handle, ignoring any failure, so no later event is
		// forwarded.
		if ((s == null) || (l == null)) {
			session = null;
			listener = null;
			try {
				RVOD.unregisterCallback(aHandle, this);
			} catch (Throwable t) {}
		} else l.onEvent(s, aEventInfo);
	}

}
