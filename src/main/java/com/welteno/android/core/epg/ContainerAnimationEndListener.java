/*
 * Listens to a container collapse animation. When the animation ends, it marks the container
 * collapsed and refreshes it, then tells the wrapped listener on a later pass of the container's
 * message queue. Start and repeat events reach the wrapped listener at once. A null listener is
 * allowed, and all three callbacks check for it.
 */
package com.welteno.android.core.epg;

import android.view.animation.Animation;

class ContainerAnimationEndListener implements Animation.AnimationListener {
	
	final SimplePlayerContainer container;
	final Animation.AnimationListener listener;

	ContainerAnimationEndListener(SimplePlayerContainer container, Animation.AnimationListener listener) {
		this.container = container;
		this.listener = listener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		container.collapsed = true;
		container.invalidate();
		container.requestLayout();			
		if (listener != null) {
			// Posting means the wrapped listener runs after this callback returns and after the
			// layout request is queued, not inside the animation callback.
			container.post(new AnimationEndRunnable(this, animation));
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
