/*
 * Holds a fragment reference, but run() has an empty body, so executing it changes nothing.
 */
package com.welteno.android.core.fragments;

/** Runnable that does nothing.
 */
class EmptyRunnable implements Runnable {
    final BasePlayerFragment owner;

    EmptyRunnable(BasePlayerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {}
}
