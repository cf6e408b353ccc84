/*
 * Contract for a panel that shows or hides, optionally animated, and reports whether it is shown.
 */
package com.welteno.android.core.epg;

import android.view.animation.Animation;

public interface AnimatedPanel {
    void animateIn(boolean animated, Animation.AnimationListener animationListener);

    void animateOut(boolean animated, Animation.AnimationListener animationListener);

    boolean isPanelShown();
}
