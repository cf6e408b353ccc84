/*
 * Wraps an optional AnimationListener and adds visibility changes around an animation. When
 * showOnStart is set, the view is made VISIBLE at the start. When hideOnEnd is set, it is made
 * INVISIBLE at the end. Each callback changes the view before forwarding to the delegate, so the
 * delegate already sees the new visibility.
 */
package com.welteno.android.core.fragments;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {

    private final View view;

    private final boolean showOnStart;

    private final boolean hideOnEnd;

    /**
     * May be null, in which case only the visibility changes happen.
     */
    private final Animation.AnimationListener delegate;

    public VisibilityAnimationListener(View view, boolean showOnStart, boolean hideOnEnd,
                                       Animation.AnimationListener delegate) {
        this.view = view;
        this.showOnStart = showOnStart;
        this.hideOnEnd = hideOnEnd;
        this.delegate = delegate;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (showOnStart) {
            // Display the view when the animation starts.
            view.setVisibility(View.VISIBLE);
        }
        if (delegate != null) {
            delegate.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (delegate != null) {
            delegate.onAnimationRepeat(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view ends INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (hideOnEnd) {
            // Hide the view when the animation ends.
            view.setVisibility(View.INVISIBLE);
        }
        if (delegate != null) {
            delegate.onAnimationEnd(animation);
        }
    }

}
