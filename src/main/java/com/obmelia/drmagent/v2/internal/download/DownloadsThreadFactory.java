/*
 * Names each thread "INSIDE/Downloads" in the shared group; the loader uses it for the
 * prefetchCount pool that runs SegmentFetchers.
 */
package com.obmelia.drmagent.v2.internal.download;

import java.util.concurrent.ThreadFactory;

final class DownloadsThreadFactory implements ThreadFactory
{
    final CacheLoader owner;
    final ThreadGroup group;

    /**
     * Creates an instance
     */
    DownloadsThreadFactory(CacheLoader caller, ThreadGroup group)
    {
        this.owner = caller;
        this.group = group;
    }

    public final Thread newThread(Runnable r)
    {
        return new Thread(this.group, r, "INSIDE/Downloads");
    }
}
