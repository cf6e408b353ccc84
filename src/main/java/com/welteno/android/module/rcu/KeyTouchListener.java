/*
 * Handles press and hold for extended remote buttons. On touch down it looks up the button's key,
 * dims the button, sends key-down and schedules the fragment's repeat task. On lift or cancel it
 * plays a click, restores the button and sends key-up. The fragment's pendingKey is the shared
 * state: clearing it on release stops the repeater at its next run.
 */
package com.welteno.android.module.rcu;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

class KeyTouchListener implements View.OnTouchListener {

    final ExtendedRcuFragment fragment;

    KeyTouchListener(ExtendedRcuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An unmapped view ID gives null, and the whole touch is then ignored.
                fragment.pendingKey = ExtendedRcuKey.fromButtonId(view.getId());
                if (fragment.pendingKey != null)  {
                    // Alpha 100 out of 255 dims the background as press feedback. 255 restores it
                    // on release.
                    view.getBackground().setAlpha(100);
                    this.fragment.sendRawEvent("keydn", fragment.pendingKey.getCode());
                    // start repeating the key once it has been held for 300 ms
                    if (this.fragment.handler != null && this.fragment.repeatTask != null)  {
                        this.fragment.handler.postDelayed(this.fragment.repeatTask, 300);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.fragment.pendingKey != null)  {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    view.getBackground().setAlpha(255);
                    this.fragment.sendRawEvent("keyup", fragment.pendingKey.getCode());
                    this.fragment.pendingKey = null;
                }
                break;
        }
        // Returning false lets the view's own touch handling continue.
        return false;
    }
}
