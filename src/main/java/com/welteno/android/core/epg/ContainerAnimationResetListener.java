/*
 * Listens to a container reset animation. When the animation ends, it clears the container's shown
 * flag and requests layout, then forwards the end to the wrapped listener in the same call,
 * without posting. Start and repeat are forwarded directly, and a null listener is skipped.
 */
package com.welteno.android.core.epg;

import android.view.animation.Animation;

class ContainerAnimationResetListener implements Animation.AnimationListener {

	final SimplePlayerContainer container;
	final Animation.AnimationListener listener;

	ContainerAnimationResetListener(SimplePlayerContainer container,
			Animation.AnimationListener listener) 
	{
		this.container = container;
		this.listener = listener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {		
		container.shown = false;
		container.requestLayout();
		if (listener != null) {
			listener.onAnimationEnd(animation);
		}
		return;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {		
		if (listener != null) {
			listener.onAnimationRepeat(animation);
		}
		return;
	}

	@Override
	public void onAnimationStart(Animation animation) {		
		if (listener != null) {
			listener.onAnimationStart(animation);
		}
		return;
	}

}
