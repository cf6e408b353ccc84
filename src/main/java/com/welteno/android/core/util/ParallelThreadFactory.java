/*
 * Names each new thread with a counter that starts at 0 and rises by one per thread, so the first
 * two threads get indexes 0 and 1.
 */
package com.welteno.android.core.util;

import java.util.concurrent.ThreadFactory;

/**
 * Creates numbered threads for the parallel executor.
 */
final class ParallelThreadFactory implements ThreadFactory {
    int threadCount = 0;
    @Override
    public Thread newThread(final Runnable r) {
        final Thread thread = new Thread(r, "ThreadUtils - ParallelExecutor[" + this.threadCount + "]");
        this.threadCount += 1;
        return thread;
    }
}
