package com.welteno.android.module.recordings;

/**
 * Runs the given runnable and then finishes the player activity.
 */
class FinishAfterRunnable implements Runnable {
    @Override
    public void run() {
        // setNext must be called before run; if next is null, run throws before finish is reached.
        next.run();
        owner.activity.finish();
    }

    FinishAfterRunnable(PlayerFinishCallback owner) {
        this.owner = owner;
    }

    Runnable next;
    final PlayerFinishCallback owner;

    /**
     * Returns this so creating and wiring fit in one expression, as in PlayerFinishCallback.
     */
    Runnable setNext(Runnable next){
        this.next = next;
        return this;
    }
}
