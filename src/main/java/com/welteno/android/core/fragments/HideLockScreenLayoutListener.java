package com.welteno.android.core.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Closes the lock screen once the long fade-out ends.
 */
class HideLockScreenLayoutListener implements Animation.AnimationListener {
	
	final HideLockScreenRunnable fadeOutLayoutRunnable;
	
	HideLockScreenLayoutListener(final HideLockScreenRunnable h) {
		this.fadeOutLayoutRunnable = h;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fadeOutLayoutRunnable.fragment.lockScreenLayout.setVisibility(View.GONE);
		// Calls onLockScreenHidden on the lock screen listener only if one is set; otherwise only the
		// layout is hidden.
		if (fadeOutLayoutRunnable.fragment.lockScreenListener != null) {
			fadeOutLayoutRunnable.fragment.lockScreenListener.onLockScreenHidden();
		} 
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
