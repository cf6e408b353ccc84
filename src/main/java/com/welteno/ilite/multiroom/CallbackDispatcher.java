/*
 * Runs one follow result on the main thread: it hands the result to the listener held by the
 * owning MultiroomCallback's FollowContext, then releases that context and clears the callback's
 * context and handler.
 */
package com.welteno.ilite.multiroom;

import com.welteno.android.core.util.AppLog;

class CallbackDispatcher implements Runnable {
	final MultiroomCallback owner;
	final MultiroomStatus status;
	
	CallbackDispatcher(MultiroomCallback owner, MultiroomStatus status) {
		this.owner = owner;
		this.status = status;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			// Returns early if the context is already released, so a result that arrives after
			// release never reaches the listener.
			if (owner.followContext == null || owner.followContext.isReleased()) return;
			FollowListener l = owner.followContext.listener;
			if (l != null) try {
				// Any status other than OK is reported to the listener as an error.
				if (status != MultiroomStatus.MRMANAGER_STATUS_OK)
					l.onError(owner.followContext.followable, new MultiroomException(status));
				else
					l.onComplete(owner.followContext.followable);
			} catch (Throwable t) {
				AppLog.e("MRManagerCallback", "Error while calling listener in callback!", t);
			}
			// Release still runs when the listener throws, because that exception is caught above.
			// Clearing the fields makes mrmanagerCallback drop any later result.
			owner.followContext.release();
			owner.followContext = null;
			owner.handler = null;
		} catch (Throwable t) {
			AppLog.e("MRManagerCallback", "Error while reciving callback!", t);
		}
	}
}
