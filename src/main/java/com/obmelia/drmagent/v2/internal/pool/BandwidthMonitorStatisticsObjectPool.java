/*
 * Keeps one lazily created pool of BandwidthMonitorStatistics objects, built by getInstance and
 * torn down by shutdown. There is no resetObject override, so a reused object comes back in
 * whatever state its previous holder left it.
 */
package com.obmelia.drmagent.v2.internal.pool;

import com.obmelia.drmagent.v2.internal.bandwidth.BandwidthMonitorStatistics;

public final class BandwidthMonitorStatisticsObjectPool
        extends ObjectPool<BandwidthMonitorStatistics>
{
    private static BandwidthMonitorStatisticsObjectPool instance = null;

    private BandwidthMonitorStatisticsObjectPool()
    {
        super("BandwidthMonitorStatisticsObjectPool");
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
    protected final BandwidthMonitorStatistics createObject(final Object aParameter)
    {
        final BandwidthMonitorStatistics result;

        result = new BandwidthMonitorStatistics();
        return result;
    }

    /**
     * Synchronized so that concurrent first calls create only one pool; after shutdown, the next
     * call builds a new, empty pool.
     */
    static synchronized BandwidthMonitorStatisticsObjectPool getInstance()
    {
        if (BandwidthMonitorStatisticsObjectPool.instance == null)
        {
            BandwidthMonitorStatisticsObjectPool.instance = new BandwidthMonitorStatisticsObjectPool();
        }

        return BandwidthMonitorStatisticsObjectPool.instance;
    }

    /**
     * Recycles every active and idle object and drops the instance, so objects still held by
     * callers can't be released into the pool built next.
     */
    static synchronized void shutdown()
    {
        if (BandwidthMonitorStatisticsObjectPool.instance != null)
        {
            BandwidthMonitorStatisticsObjectPool.instance.releaseAll();
            BandwidthMonitorStatisticsObjectPool.instance = null;
        }
    }
}
