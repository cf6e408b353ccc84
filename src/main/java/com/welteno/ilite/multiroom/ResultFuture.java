/*
 * Native action-result callback that is also a future, so a caller can register it and then block
 * in awaitResult.
 */
package com.welteno.ilite.multiroom;

import com.welteno.ilite.jni.MRMANAGERActionResultT;
import com.welteno.ilite.jni.MRMANAGERCallback;

import java.util.concurrent.Future;

interface ResultFuture extends MRMANAGERCallback, Future<MRMANAGERActionResultT> {
	MRMANAGERActionResultT awaitResult() throws InterruptedException;
}
