/*
 * Names each thread "INSIDE/DownloadJobs" and places it in the shared group; the loader uses it
 * for the maxAttempts pool that runs JobRunners.
 */
package com.obmelia.drmagent.v2.internal.download;

import java.util.concurrent.ThreadFactory;

final class DownloadJobsThreadFactory implements ThreadFactory
{
    final CacheLoader owner;
    final ThreadGroup group;

    /**
     * Creates an instance
     */
    DownloadJobsThreadFactory(CacheLoader caller, ThreadGroup group)
    {
        this.owner = caller;
        this.group = group;
    }

    public final Thread newThread(Runnable r)
    {
        return new Thread(this.group, r, "INSIDE/DownloadJobs");
    }
}
