/*
 * Forwards each touch on the player surface to the fragment's onSurfaceTouch, then to its optional
 * mTouchListener.
 */
package com.welteno.android.core.fragments;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {

    final BasePlayerFragment fragment;

    PlayerTouchListener(BasePlayerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        fragment.onSurfaceTouch(motionEvent);
        if (null != fragment.mTouchListener) {
            fragment.mTouchListener.onTouch(view, motionEvent);
        }
        // Always consumes the event, ignoring the return value of the extra listener.
        return true;
    }
}
