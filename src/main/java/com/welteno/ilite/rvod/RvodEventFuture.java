/*
 * Holds a single RVOD event. The native callback stores it through set(), and awaitEvent or get
 * blocks until it arrives.
 */
package com.welteno.ilite.rvod;

import com.welteno.ilite.jni.RVODEventInfoT;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class RvodEventFuture extends FutureTask<RVODEventInfoT> implements RvodResultFuture {
	private static final Runnable noOp = new RvodNoOpRunnable();
	
	RvodEventFuture() {
		super(noOp, null);
	}
	
	@Override
	public RVODEventInfoT awaitEvent() throws InterruptedException {
		try {
			return super.get();
		} catch (ExecutionException e) {
			// An execution failure is rethrown as an InterruptedException with the same message.
			throw new InterruptedException(e.getMessage());
		}
	}

	@Override
	public RVODEventInfoT get() throws InterruptedException {
		return awaitEvent();
	}

	@Override
	public void rvodCallback(int aHandle, RVODEventInfoT aEventInfo) {
		set(aEventInfo);
	}

}
