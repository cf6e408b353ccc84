/*
 * Wraps a finish callback so that running it calls that callback first and then has the owning
 * player callback dismiss its popup.
 */
package com.welteno.android.module.epg;

/**
 * Chains runnable invocation.
 */
class ChainedRunnable implements Runnable {

    final EpgPlayerCallback owner;
    Runnable finishCallback;

    ChainedRunnable(EpgPlayerCallback owner) {
        this.owner = owner;
    }

    Runnable withFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
        return this;
    }

    @Override
    public void run() {
        // withFinishCallback must be called before run, because the stored callback is invoked
        // with no null check.
        finishCallback.run();
        owner.dismissPopup();
    }
}
