/*
 * Click handler for the fast-forward button: it restarts the auto-hide timer when the controls are
 * visible, then asks the fragment to skip forward through fastForward().
 */
package com.welteno.android.core.fragments;

import android.view.View;

class FastForwardClickListener implements View.OnClickListener {
    final SeekablePlayerFragment owner;

    FastForwardClickListener(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // fastForward() repeats this same reschedule check itself.
        if (owner.isControlsVisible()) {
            owner.scheduleHide(3);
        }
        owner.fastForward();
    }
}
