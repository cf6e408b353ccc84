package com.welteno.android.module.live;

import android.view.animation.Animation;

/** To collapse the service panel at the end of the animation. */
class ActivityAnimationEndListener implements Animation.AnimationListener {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs a listener for the animation.
	 * @param activity the activity to which the listener belongs
	 */
	ActivityAnimationEndListener(LivePlayerActivity activity) {
		this.activity=activity;
	}

	
	@Override
	public void onAnimationStart(Animation animation) {
		// consume
	}

	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The collapse runs only once the animation finishes, never at its start or on a repeat.
		activity.collapseServicePanel();
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
		// consume
	}
}
