/*
 * When the lock-screen image's short fade-out ends, sets the image GONE so it stays hidden once
 * the animation no longer applies; the start and repeat callbacks do nothing.
 */
package com.welteno.android.core.fragments;

import android.view.View;
import android.view.animation.Animation;

class HideLockScreenImageListener implements Animation.AnimationListener {
	
	final HideLockScreenImageRunnable fadeOutImageRunnable;
	
	HideLockScreenImageListener(final HideLockScreenImageRunnable h) {
		this.fadeOutImageRunnable = h;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fadeOutImageRunnable.fragment.lockScreenImage.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
