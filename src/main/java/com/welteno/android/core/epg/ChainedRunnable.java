/*
 * Runs a completion callback and then calls showOrHidePlayer(true) on the owner's activity;
 * withDelegate must set the callback first, since run calls it unguarded.
 */
package com.welteno.android.core.epg;

class ChainedRunnable implements Runnable {
    Runnable delegate;
    final PlayerOverlayFragmentListener owner;

    ChainedRunnable(PlayerOverlayFragmentListener owner) {
        this.owner = owner;
    }

    Runnable withDelegate(Runnable delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.delegate.run();
        this.owner.activity.showOrHidePlayer(true);
    }
}
