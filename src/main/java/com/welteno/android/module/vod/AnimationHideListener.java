/*
 * Sets the fragment's overlay view to GONE when an animation ends, so the overlay stops taking
 * layout space; start and repeat events are ignored.
 */
package com.welteno.android.module.vod;

import android.view.View;
import android.view.animation.Animation;

class AnimationHideListener implements Animation.AnimationListener {
	final VodAssetPlayerFragment fragment;

	AnimationHideListener(VodAssetPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// overlayView can be null at this point, and then there is nothing to hide.
		if (fragment.overlayView == null) {
			return;
		}
		fragment.overlayView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing.
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Do nothing.
	}
}
