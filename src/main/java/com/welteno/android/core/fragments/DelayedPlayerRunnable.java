package com.welteno.android.core.fragments;

/**
 * The position field carries the code handed to notifyError; ErrorListener passes its error code
 * here.
 */
class DelayedPlayerRunnable implements Runnable {
    final BasePlayerFragment fragment;
    final int position;

    public DelayedPlayerRunnable(BasePlayerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.notifyError(position);
    }
}
