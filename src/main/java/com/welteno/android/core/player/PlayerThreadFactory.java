/*
 * Builds the provider executor's single worker thread at maximum priority. It numbers the thread
 * in its name and asserts that no second thread is ever requested.
 */
package com.welteno.android.core.player;

import com.welteno.android.core.util.AppLog;

import java.util.concurrent.ThreadFactory;

import junit.framework.Assert;

class PlayerThreadFactory implements ThreadFactory {
	int threadCount;

	final DrmPlayerProvider provider;

	PlayerThreadFactory(final DrmPlayerProvider provider) {
		this.provider = provider;
		this.threadCount = 0;
	}

	@Override
	public Thread newThread(final Runnable runnable) {

		AppLog.d("DrmPlayerProvider", "DrmPlayerProvider player creator & releaser thread count = " + this.threadCount);
		// A second request, for example after the worker dies from an uncaught exception, fails
		// here with AssertionFailedError.
		Assert.assertTrue("Single threaded executor created more than one thread!", this.threadCount == 0);

		final String threadName = "DrmPlayerProvider player creator & releaser [" + this.threadCount + "]";
		final Thread createdThread = new Thread(runnable, threadName);
		createdThread.setPriority(Thread.MAX_PRIORITY);

		this.threadCount++;

		return createdThread;
	}
}
