/*
 * Receives native action results for one FollowContext. It turns each result into a status and
 * passes a CallbackDispatcher to the main thread: it runs the dispatcher directly when already on
 * that thread, and otherwise posts it to a main-looper handler.
 */
package com.welteno.ilite.multiroom;

import android.os.Handler;
import android.os.Looper;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.jni.MRMANAGERActionResultT;
import com.welteno.ilite.jni.MRMANAGERCallback;

class MultiroomCallback<T extends Followable> implements MRMANAGERCallback {
	FollowContext<T> followContext;
	Handler handler;

	public MultiroomCallback(FollowContext<T> followContext) {
		this.followContext = followContext;
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void mrmanagerCallback(int aHandle, MRMANAGERActionResultT aResult) {
		try {
			if ((followContext == null) || followContext.isReleased()) return;
			MultiroomStatus status;
			// A null result becomes a generic error status, so the listener is still notified.
			if (aResult != null) status = MultiroomStatus.fromCode(aResult.getStatus());
			else status = MultiroomStatus.MRMANAGER_STATUS_ERROR;
			Runnable r = new CallbackDispatcher(this, status);
			// After the dispatcher has cleared the handler, a result that arrives from another
			// thread is dropped.
			if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) r.run();
			else if (handler != null) handler.post(r); 
		} catch (Throwable t) {
			AppLog.e("MRManagerCallback", "Error while reciving callback!", t);
		}
	}
	
}
