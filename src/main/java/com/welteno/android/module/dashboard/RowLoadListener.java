/*
 * Receives a finished row load and passes it to the SectionLoader, or, while the loader is paused,
 * only marks a reload as pending instead of touching the views; a CoreException from loadSafely is
 * logged under SectionLoader.TAG.
 */
package com.welteno.android.module.dashboard;

import com.welteno.android.core.CoreException;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.util.AppLog;

/**
 * Listener for row items load tasks
 * 
 *
 */
class RowLoadListener implements ResultListener {
	/**
	 * Section loader reference
	 */
	final SectionLoader loader;
	
	/**
	 * Constructor
	 * 
	 * @param loader item loader
	 */
	RowLoadListener(SectionLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void onResult(AsyncResult<? extends Identifiable> future) {
		if (loader.paused) {
			loader.reloadPending = true;
		} else {
			try {
				loader.loadSafely(future);
			} catch (CoreException ex) {
				AppLog.e(SectionLoader.TAG, ex.getMessage());
			}
		}
	}
}
