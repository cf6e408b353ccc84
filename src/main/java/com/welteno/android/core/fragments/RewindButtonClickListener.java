/*
 * Click handler for the rewind button: it restarts the auto-hide timer when the controls are
 * visible, then calls rewind() on the fragment.
 */
package com.welteno.android.core.fragments;

import android.view.View;

class RewindButtonClickListener implements View.OnClickListener {
    final SeekablePlayerFragment owner;

    RewindButtonClickListener(SeekablePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.isControlsVisible()) {
            owner.scheduleHide(3);
        }
        owner.rewind();
    }
}
