/*
 * Holds a single native action result. The native callback stores the result through set(), and
 * awaitResult or get blocks until it arrives.
 */
package com.welteno.ilite.multiroom;

import com.welteno.ilite.jni.MRMANAGERActionResultT;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class MultiroomResultFuture extends FutureTask<MRMANAGERActionResultT> implements ResultFuture {
	private static final Runnable noOp = new NoOpRunnable();

	MultiroomResultFuture() {
		// The value comes from set() in the callback, not from running the no-op task.
		super(noOp, null);
	}

	@Override
	public MRMANAGERActionResultT awaitResult() throws InterruptedException {
		try {
			return super.get();
		} catch (ExecutionException e) {
			// An execution failure is rethrown as an InterruptedException with the same message.
			throw new InterruptedException(e.getMessage());
		}
	}
	
	@Override
	public MRMANAGERActionResultT get() throws InterruptedException {
		return awaitResult();
	}
	@Override
	public void mrmanagerCallback(int aHandle, MRMANAGERActionResultT aResult) {
		set(aResult);
	}
}
