/*
 * Base for source providers that prepare playback on a background thread. startPreparation stores
 * the delegate and listener in fields, then starts a new thread that runs the subclass's runTask.
 * runTask reports back through sourceCallback and can use content and config.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;

public abstract class BaseSourceProvider implements SessionStarter {

    public final DRMContentImpl content;

    protected final HttpDataSourceFactory config;

    protected PreparationListener sourceCallback;

    protected ExoplayerDelegate delegate;

    public BaseSourceProvider(DRMContentImpl drmContent, HttpDataSourceFactory dataSourceFactory) {
        content = drmContent;
        config = dataSourceFactory;
    }


    @Override
    public final void startPreparation(ExoplayerDelegate exoplayerDelegate, PreparationListener listener) {
        delegate = exoplayerDelegate;
        sourceCallback = listener;

        // Every call starts a separate thread, and the fields are set before it starts, so runTask
        // sees this call's delegate and listener.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                runTask();
            }
        }).start();
    }

    protected abstract void runTask();
}
