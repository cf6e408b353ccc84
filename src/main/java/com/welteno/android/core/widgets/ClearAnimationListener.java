/*
 * When an animation on the command bar's handle view ends, clears it so the view is no longer tied
 * to that finished animation; start and repeat events are ignored.
 */
package com.welteno.android.core.widgets;

import android.view.animation.Animation;

class ClearAnimationListener implements Animation.AnimationListener {

    final CommandBar bar;

    ClearAnimationListener(CommandBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        bar.handleView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

}
