/*
 * Fades the lock-screen image out with the long fade; its HideLockScreenLayoutListener then hides
 * the whole lock-screen layout and notifies any listener.
 */
package com.welteno.android.core.fragments;

class HideLockScreenRunnable implements Runnable {
	
	final MediaAssetPlayerFragment fragment;
	
	HideLockScreenRunnable(final MediaAssetPlayerFragment f) {
		this.fragment = f;
	}

	@Override
	public void run() {
		fragment.lockScreenImage.startAnimation(fragment.fadeOutLongAnimation);
		fragment.fadeOutLongAnimation.setAnimationListener(new HideLockScreenLayoutListener(this));
	}

}
