package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;

/**
 * Runs source preparation on a new thread per call. Subclasses report through sourceCallback from
 * runTask.
 */
public abstract class BaseSourceProvider implements SessionStarter {

    public final DRMContentImpl content;

    protected final HttpDataSourceFactory config;

    protected PreparationListener sourceCallback;

    protected ExoplayerDelegate delegate;

    public BaseSourceProvider(DRMContentImpl c, HttpDataSourceFactory i) {
        content = c;
        config = i;
    }


    @Override
    public final void startPreparation(ExoplayerDelegate d, PreparationListener sc) {
        // Both fields are set before the thread starts, so runTask always sees them.
        delegate = d;
        sourceCallback = sc;

        new Thread(new Runnable() {
            @Override
            public final void run() {
                runTask();
            }
        }).start();
    }

    protected abstract void runTask();
}
