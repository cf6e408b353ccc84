/*
 * Hides the fragment's preparing-playback progress view. SeekCompleteListener posts it to that
 * view so it runs on the view's thread.
 */
package com.welteno.android.core.fragments;

import android.view.View;

class HideViewRunnable implements Runnable {
    final SeekCompleteListener owner;

    HideViewRunnable(SeekCompleteListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.mPreparingPlaybackProgress.setVisibility(View.GONE);
    }
}
