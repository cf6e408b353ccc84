/*
 * Creates the named, maximum-priority thread on which PlayerUtils runs each MediaPlayer release.
 */
package com.welteno.android.core.player;

import java.util.concurrent.ThreadFactory;

final class ReleaseThreadFactory implements ThreadFactory {

	public Thread newThread(Runnable r) {

		Thread thread = new Thread(
				r,
				"Release System Player executor (counter-measure for android MediaPlayer.release() bug)");

		thread.setPriority(Thread.MAX_PRIORITY);

		return thread;
	}
}
