/*
 * Base for worker threads that stop on request: requestStop clears the volatile running flag that
 * isRunning reports, and checkInterrupted turns a set interrupt status into an
 * InterruptedException without clearing that status.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

public abstract class SmoothStreamingThread extends Thread {
    protected volatile boolean running = true;

    protected static void checkInterrupted() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            DRMUtilities.logDebug("SmoothStreamingThread", "Interrupted, will bail");
            throw new InterruptedException("Interrupted during execution");
        }
    }

    public final boolean isRunning() {
        return running;
    }

    public final void requestStop() {
        running = false;
    }
}
