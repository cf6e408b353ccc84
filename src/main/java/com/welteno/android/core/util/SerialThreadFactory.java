package com.welteno.android.core.util;

import java.util.concurrent.ThreadFactory;

/**
 * Creates the thread of the serial executor.
 */
final class SerialThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(final Runnable r) {
        // Every thread from this factory gets the same unnumbered name.
        return new Thread(r, "ThreadUtils - SerialExecutor");
    }
}
