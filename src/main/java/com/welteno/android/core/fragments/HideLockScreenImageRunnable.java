/*
 * Fades the lock-screen image out with the short fade, attaching a HideLockScreenImageListener
 * that sets it GONE when the fade ends.
 */
package com.welteno.android.core.fragments;

class HideLockScreenImageRunnable implements Runnable {
	
	final MediaAssetPlayerFragment fragment;
	
	HideLockScreenImageRunnable(final MediaAssetPlayerFragment f) {
		this.fragment = f;
	}

	@Override
	public void run() {
		fragment.lockScreenImage.startAnimation(fragment.fadeOutAnimation);
		fragment.fadeOutAnimation.setAnimationListener(new HideLockScreenImageListener(this));
	}

}
