/*
 * Runs after a collapse animation ends: it redraws the player container, then tells the wrapped
 * listener the animation has ended.
 */
package com.welteno.android.core.epg;

import android.view.animation.Animation;

class AnimationEndRunnable implements Runnable {
	
	final Animation animation;
	final ContainerAnimationEndListener outer;

	AnimationEndRunnable(
			ContainerAnimationEndListener outer,
			Animation animation) 
	{
		this.outer = outer;
		this.animation = animation;
	}

	@Override
	public void run() {
		outer.container.invalidate();
		outer.listener.onAnimationEnd(animation);
		return;
	}

}
