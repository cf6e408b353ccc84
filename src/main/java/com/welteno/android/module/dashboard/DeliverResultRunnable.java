/*
 * Runs on a worker thread to read the items of the loader captured at construction and hand them
 * to the owner's display path, logging any CoreException instead of passing it on.
 */
package com.welteno.android.module.dashboard;

import com.welteno.android.core.CoreException;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.util.AppLog;

class DeliverResultRunnable implements Runnable {
	final SectionLoader owner;
	final AsyncResult result;
	DeliverResultRunnable(SectionLoader parent) {
		this.owner=parent;
		result=owner.loader;
	}
	@Override
	public void run() {
		final SectionLoader owner=this.owner;
		// skip if the loader was replaced in the meantime
		if (owner.loader!=result) return;
		try {owner.loadSafely(result);}
		catch (CoreException e) {AppLog.e(SectionLoader.TAG,e.getMessage());}
	}
}
