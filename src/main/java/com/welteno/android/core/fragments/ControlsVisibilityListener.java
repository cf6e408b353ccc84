/*
 * Keeps the banner's auto-hide timer in step with a volume or brightness popup: showing the popup
 * cancels pending hide messages, and hiding it reschedules the hide while the controls are
 * visible.
 */
package com.welteno.android.core.fragments;

import com.welteno.android.core.widgets.VisibilityListener;

class ControlsVisibilityListener implements VisibilityListener {
    final SeekablePlayerFragment owner;

    ControlsVisibilityListener(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            owner.cancelHideMessages();
        }
        else {
            if (owner.isControlsVisible()) {
                owner.scheduleHide(3);
            }
        }
    }
}
