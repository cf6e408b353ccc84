/*
 * When the hide animation ends, clears it from the command bar's handle view, makes the handle
 * invisible while it keeps its layout space, and marks the bar as not visible.
 */
package com.welteno.android.core.widgets;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final CommandBar bar;

    HideAnimationListener(CommandBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        bar.handleView.clearAnimation();
        bar.handleView.setVisibility(View.INVISIBLE);
        bar.visible = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
