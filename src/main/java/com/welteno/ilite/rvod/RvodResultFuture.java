/*
 * RVOD callback that is also a future, so a caller can register it and block in awaitEvent.
 */
package com.welteno.ilite.rvod;

import com.welteno.ilite.jni.RVODCallback;
import com.welteno.ilite.jni.RVODEventInfoT;

import java.util.concurrent.Future;

interface RvodResultFuture extends RVODCallback, Future<RVODEventInfoT> {
	RVODEventInfoT awaitEvent() throws InterruptedException;
}
