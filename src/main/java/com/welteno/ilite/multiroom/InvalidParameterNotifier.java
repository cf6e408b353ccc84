/*
 * Posted to the main thread when a follow request cannot start. It reports an invalid-parameter
 * error to the listener and logs anything the listener throws, so that exception does not escape
 * the handler.
 */
package com.welteno.ilite.multiroom;

import com.welteno.android.core.util.AppLog;

final class InvalidParameterNotifier implements Runnable {
	final FollowListener listener;
	final Followable followable;
	
	InvalidParameterNotifier(FollowListener l, Followable f) {
		listener = l;
		followable = f;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			listener.onError(followable, new MultiroomException(MultiroomStatus.MRMANAGER_STATUS_INVALID_PARAMETER));
		} catch (Throwable t) { AppLog.e("MultiroomManager", "Error while calling listener!", t); }
	}
}
