/*
 * Creates worker threads at minimum priority, named with a running counter: the first three are
 * BitmapDrawableProvider[0], [1] and [2].
 */
package com.welteno.android.core.util.bitmap;

import java.util.concurrent.ThreadFactory;

final class BitmapDrawableThreadFactory implements ThreadFactory {

	// /////////////////////////////////////////////////////////////////////////
	// members
	// /////////////////////////////////////////////////////////////////////////
	private static long threadCount = 0;

	// /////////////////////////////////////////////////////////////////////////
	// methods
	// /////////////////////////////////////////////////////////////////////////

	@Override
	public Thread newThread(Runnable r) {
		// format name
		String name;
		// The counter is static and shared by every factory instance, so the class lock keeps
		// names unique across all of them.
		synchronized (BitmapDrawableThreadFactory.class) {
			name = new StringBuilder().append("BitmapDrawableProvider[")
					.append(threadCount).append("]").toString();
			threadCount++;
		}

		// create thread
		Thread thread = new Thread(r, name);
		thread.setPriority(Thread.MIN_PRIORITY);

		// return created thread
		return thread;
	}

}
