/*
 * Keeps one lazily created pool of AggregateStatistics objects, built by getInstance and torn down
 * by shutdown. There is no resetObject override, so reused objects keep their previous values.
 */
package com.obmelia.drmagent.v2.internal.pool;

import com.obmelia.drmagent.v2.internal.bandwidth.AggregateStatistics;

public final class BandwidthSegmentAverageObjectPool
        extends ObjectPool<AggregateStatistics>
{
    private static BandwidthSegmentAverageObjectPool instance = null;

    private BandwidthSegmentAverageObjectPool()
    {
        super("BandwidthSegmentAverageObjectPool");
    }

    /**
     * Throwing here keeps the singleton from being copied through clone.
     */
    @Override
    protected final Object clone()
            throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException("Clone is not allowed");
    }

    @Override
    protected final AggregateStatistics createObject(final Object aParameter)
    {
        final AggregateStatistics result;

        result = new AggregateStatistics();
        return result;
    }

    /**
     * Synchronized so that concurrent first calls create only one pool; after shutdown, the next
     * call builds a new, empty pool.
     */
    static synchronized BandwidthSegmentAverageObjectPool getInstance()
    {
        if (BandwidthSegmentAverageObjectPool.instance == null)
        {
            BandwidthSegmentAverageObjectPool.instance = new BandwidthSegmentAverageObjectPool();
        }

        return BandwidthSegmentAverageObjectPool.instance;
    }

    /**
     * Recycles every active and idle object and drops the instance, so objects still held by
     * callers can't be released into the pool built next.
     */
    static synchronized void shutdown()
    {
        if (BandwidthSegmentAverageObjectPool.instance != null)
        {
            BandwidthSegmentAverageObjectPool.instance.releaseAll();
            BandwidthSegmentAverageObjectPool.instance = null;
        }
    }
}
