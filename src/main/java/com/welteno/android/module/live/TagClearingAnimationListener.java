package com.welteno.android.module.live;

import android.view.animation.Animation;

/** To reset tags at the end of layout animations. */
class TagClearingAnimationListener implements Animation.AnimationListener {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs a listener for layout animations.
	 * @param activity the activity to which the listener belongs
	 */
	TagClearingAnimationListener(LivePlayerActivity activity) {
		this.activity=activity;
	}
	

	@Override
	public void onAnimationStart(Animation animation) {
		// consume
	}

	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Guards against servicesLayout being unset when the animation ends; the tag is reset only
		// at the end.
		if (activity.servicesLayout!=null) {
			activity.servicesLayout.setTag(null);
		}
	}

	
	@Override
	public void onAnimationRepeat(Animation animation) {
		// consume
	}
}
