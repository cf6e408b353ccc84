package com.welteno.android.core.fragments;

import android.view.View;

/**
 * Opens the lock screen after a press held on the surface.
 */
class ShowLockScreenRunnable implements Runnable {
	
	final MediaAssetPlayerFragment fragment;
	
	ShowLockScreenRunnable(final MediaAssetPlayerFragment f) {
		this.fragment = f;
	}

	@Override
	public void run() {
		//schedule hiding of the lock screen image before showing the layout
		fragment.messageHandler.postDelayed(fragment.hideLockScreenImageRunnable, 5000);
		// The layout becomes visible before the image fades in, so the fade is seen; the listener,
		// if set, then gets onLockScreenShown.
		fragment.lockScreenLayout.setVisibility(View.VISIBLE);
		fragment.lockScreenImage.startAnimation(fragment.fadeInLongAnimation);
		if (fragment.lockScreenListener != null) {
			fragment.lockScreenListener.onLockScreenShown();
		} 
	}

}
