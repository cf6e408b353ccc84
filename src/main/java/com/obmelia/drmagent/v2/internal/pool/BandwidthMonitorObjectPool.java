/*
 * Keeps one lazily created pool of TransferCounters objects, built by getInstance and torn down by
 * shutdown, and resets each counter that is handed out again after release.
 */
package com.obmelia.drmagent.v2.internal.pool;

import com.obmelia.drmagent.v2.internal.bandwidth.TransferCounters;

public final class BandwidthMonitorObjectPool
        extends ObjectPool<TransferCounters>
{
    private static BandwidthMonitorObjectPool instance = null;

    private BandwidthMonitorObjectPool()
    {
        super("BandwidthMonitorObjectPool");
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
    protected final TransferCounters createObject(final Object aParameter)
    {
        final TransferCounters result;

        result = new TransferCounters();
        return result;
    }

    /**
     * Synchronized so that concurrent first calls create only one pool; after shutdown, the next
     * call builds a new, empty pool.
     */
    static synchronized BandwidthMonitorObjectPool getInstance()
    {
        if (BandwidthMonitorObjectPool.instance == null)
        {
            BandwidthMonitorObjectPool.instance = new BandwidthMonitorObjectPool();
        }

        return BandwidthMonitorObjectPool.instance;
    }

    /**
     * Calls reset on an idle counter being reused before it is handed out; freshly created
     * counters skip this step.
     */
    @Override
    protected final void resetObject(final TransferCounters aInstance, final Object aParameter)
    {
        aInstance.reset();
    }

    /**
     * Recycles every active and idle counter and drops the instance; counters still held by
     * callers can't be released into the next pool, since they are not in its active list.
     */
    static synchronized void shutdown()
    {
        if (BandwidthMonitorObjectPool.instance != null)
        {
            BandwidthMonitorObjectPool.instance.releaseAll();
            BandwidthMonitorObjectPool.instance = null;
        }
    }
}
