/*
 * Handles touches on the lock-screen layout: pressing shows the image and arms the 3 s hide of the
 * whole lock screen, while releasing before then cancels that hide and arms the 5 s fade of only
 * the image.
 */
package com.welteno.android.core.fragments;

import android.view.MotionEvent;
import android.view.View;

class LockScreenTouchListener implements View.OnTouchListener {
	
	final MediaAssetPlayerFragment fragment;
	
	LockScreenTouchListener(final MediaAssetPlayerFragment f) {
		this.fragment = f;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.messageHandler.postDelayed(fragment.hideLockScreenRunnable, 3000);
			fragment.messageHandler.removeCallbacks(fragment.hideLockScreenImageRunnable);
			// Fades in only when the image is not already visible, so repeated presses don't
			// restart the fade.
			if (fragment.lockScreenImage.getVisibility()!= View.VISIBLE) 
				fragment.lockScreenImage.startAnimation(fragment.fadeInAnimation);
			fragment.lockScreenImage.setVisibility(View.VISIBLE);
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			fragment.messageHandler.removeCallbacks(fragment.hideLockScreenRunnable);
			fragment.messageHandler.postDelayed(fragment.hideLockScreenImageRunnable, 5000);
		}

		return true;
	}

}
