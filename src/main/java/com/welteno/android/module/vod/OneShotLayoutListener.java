/*
 * Runs an optional pending task on the next global layout pass, then removes itself from the
 * view's tree observer so later layouts do not call it again.
 */
package com.welteno.android.module.vod;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final WeakReference<View> viewRef;
	/**
	 * Cleared after running, so a repeated callback cannot run the same task twice.
	 */
	Runnable pending;

	
	public OneShotLayoutListener(View view) {
		this.viewRef = new WeakReference<View>(view);
	}
	
	@TargetApi(16)
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		if (pending != null) {
			pending.run();
			pending = null;
		}
		View view = viewRef.get();
		if (view != null) {
		    ViewTreeObserver observer = view.getViewTreeObserver();
		    // API 16 added removeOnGlobalLayoutListener; older devices only have the deprecated
		    // removeGlobalOnLayoutListener.
		    if (Build.VERSION.SDK_INT >= 16) {
		        observer.removeOnGlobalLayoutListener(this);
		    } else {
		        observer.removeGlobalOnLayoutListener(this);
		    }
		}
	}

}
