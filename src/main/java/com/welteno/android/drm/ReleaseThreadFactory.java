/*
 * Makes threads for the release tasks, each with the same fixed name and maximum priority; the
 * stored provider is not used by newThread.
 */
package com.welteno.android.drm;

import java.util.concurrent.ThreadFactory;

class ReleaseThreadFactory implements ThreadFactory {
	final DrmPlayerProvider provider;
	
	ReleaseThreadFactory(final DrmPlayerProvider provider) {
		this.provider = provider;
	}

	@Override
	public Thread newThread(Runnable r) {
		final Thread rv = new Thread(r, "Release DRM Player executor (counter-measure for android MediaPlayer.release() bug)");
		rv.setPriority(Thread.MAX_PRIORITY);
		return rv;
	}
}
