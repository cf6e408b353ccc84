/*
 * Reports the end of a show animation to a PlayerControlsCallback as onShown(true, mode), with the
 * mode fixed at construction. The callback is held weakly, so a pending animation does not keep it
 * reachable.
 */
package com.welteno.android.core.fragments;

import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class PanelShowAnimationListener implements Animation.AnimationListener {

    final WeakReference<PlayerControlsCallback> fragmentRef;

    final int mode;

    public PanelShowAnimationListener(PlayerControlsCallback fragment, int mode) {
        this.fragmentRef = new WeakReference<PlayerControlsCallback>(fragment);
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // We don't do anything on start.
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Nothing to do on repeat.
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If the callback has already been collected when the animation ends, the notice is
        // dropped.
        PlayerControlsCallback callback = fragmentRef.get();
        if (callback != null) {
            callback.onShown(true, mode);
        }
    }

}
