/*
 * Runnable that makes the fragment's preparing-playback progress view visible if it exists and is
 * not visible already.
 */
package com.welteno.android.core.fragments;

import android.view.View;

class ProgressShowTask implements Runnable {
    final BasePlayerFragment fragment;

    ProgressShowTask(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mPreparingPlaybackProgress != null && fragment.mPreparingPlaybackProgress.getVisibility() != View.VISIBLE) {
            fragment.mPreparingPlaybackProgress.setVisibility(View.VISIBLE);
        }
    }
}
