/*
 * Retries playback by calling the fragment's play(). ErrorListener runs it inline or posts it.
 */
package com.welteno.android.core.fragments;

class ErrorRetryRunnable implements Runnable {
    final ErrorListener owner;

    ErrorRetryRunnable(ErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.play();
    }
}
