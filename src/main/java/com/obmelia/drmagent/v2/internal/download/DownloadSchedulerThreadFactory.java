/*
 * Names each thread "INSIDE/DownloadScheduler" and places it in the shared group; the loader's
 * single-thread scheduler pool that runs JobSubmitter uses it.
 */
package com.obmelia.drmagent.v2.internal.download;

import java.util.concurrent.ThreadFactory;

final class DownloadSchedulerThreadFactory implements ThreadFactory
{
    final CacheLoader owner;
    final ThreadGroup group;

    /**
     * Creates an instance
     */
    DownloadSchedulerThreadFactory(CacheLoader caller, ThreadGroup group)
    {
        this.owner = caller;
        this.group = group;
    }

    public final Thread newThread(Runnable r)
    {
        return new Thread(this.group, r, "INSIDE/DownloadScheduler");
    }
}
