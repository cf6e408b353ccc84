package com.welteno.android.module.dashboard;

import java.util.concurrent.FutureTask;

/**
 * Future task that implements Runnable interface, no return type
 * 
 */
final class VoidFutureTask extends FutureTask<Void> implements Runnable {
	VoidFutureTask(Runnable r) {
		// Runs r and then completes with a null result.
		super(r, null);
	}
}
