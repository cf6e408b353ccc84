/*
 * Generic pool that lends instances out and takes them back, with subclasses deciding how
 * instances are created, matched to a request parameter, reset and disposed of. Each lent instance
 * sits in the active list until release moves it to the idle list, or recycles it when the idle
 * list is full. Obtain prefers a fitting idle instance over creating one. A single ReentrantLock
 * guards both lists and the shutdown flag. The static accessors reach the lazily created singleton
 * subclasses, and shutdownAll tears them down.
 */
package com.obmelia.drmagent.v2.internal.pool;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ObjectPool<T>
{
    private Lock lock;
    /**
     * Set only while releaseAll runs; obtain and release throw DRMAgentException with
     * INVALID_STATE when they see it.
     */
    private boolean shutdownFlag;
    /**
     * Caps the idle instances kept for reuse: 100 with the one-argument constructor, 5 with the
     * two-argument one. A release beyond the cap recycles the instance.
     */
    private int maxIdleCount;
    private final String poolName;

    /**
     * Instances currently lent out; release requires the instance to be here, compared by
     * identity.
     */
    private List<T> activeObjects;
    private List<T> idleObjects;

    protected ObjectPool(String name)
    {
        this.lock = new ReentrantLock();
        this.shutdownFlag = false;
        this.maxIdleCount = 100;
        this.poolName = name;
        this.activeObjects = new LinkedList<T>();
        this.idleObjects = new LinkedList<T>();
    }

    /**
     * Scans idle instances in order and removes each one it checks. The first that isReusable
     * accepts is reset and returned, and every rejected one is recycled on the way. For example,
     * idle buffers of 1 MB and 4 MB asked for 2 MB leave the 1 MB one recycled and return the 4 MB
     * one. If none fits, createObject builds a new one, which skips resetObject. Either way, the
     * result is added to the active list before unlocking.
     */
    private T obtain(final Object aParameter)
    {
        T result;
        Iterator<T> inactiveItor;

        this.lock.lock();
        inactiveItor = this.idleObjects.iterator();

        try
        {
            if (this.shutdownFlag == true)
            {
                throw new DRMAgentException("Object pool is shutdown", DRMError.INVALID_STATE);
            }

            result = null;

            while (inactiveItor.hasNext())
            {
                result = inactiveItor.next();
                inactiveItor.remove();

                if (this.isReusable(result, aParameter))
                {
                    try
                    {
                        this.resetObject(result, aParameter);
                    }
                    catch (RuntimeException e)
                    {
                        this.recycle(result);
                        throw e;
                    }
                    break;
                }
                else
                {
                    this.recycle(result);
                    result = null;
                }
            }

            if (result == null)
            {
                result = this.createObject(aParameter);
            }

            this.activeObjects.add(result);
        }
        finally
        {
            this.lock.unlock();
        }

        return (result);
    }

    /**
     * The byte argument is not read; it only selects this constructor, which keeps at most 5 idle
     * instances.
     */
    protected ObjectPool(String aName, byte forSingleInstance)
    {
        this.lock = new ReentrantLock();
        this.shutdownFlag = false;
        this.poolName = aName;
        this.maxIdleCount = 5;
        this.activeObjects = new LinkedList<T>();
        this.idleObjects = new LinkedList<T>();
    }

    protected abstract T createObject(final Object aParameter);

    public static TargetMatcherObjectPool getTargetMatcherPool() {
        return TargetMatcherObjectPool.getInstance();
    }

    public static BandwidthMonitorObjectPool getBandwidthMonitorPool() {
        return BandwidthMonitorObjectPool.getInstance();
    }

    public static BandwidthSegmentAverageObjectPool getBandwidthSegmentAveragePool() {
        return BandwidthSegmentAverageObjectPool.getInstance();
    }

    public static ByteArrayObjectPool getByteArrayPool() {
        return ByteArrayObjectPool.getInstance();
    }

    public static ByteBufferObjectPool getByteBufferPool() {
        return ByteBufferObjectPool.getInstance();
    }

    /**
     * With debug on, getInstance runs on each pool first, creating any that did not exist yet, so
     * the following shutdown releases those too; each shutdown empties its pool and drops its
     * singleton.
     */
    public static void shutdownAll()
    {
        if (DRMUtilities.isDebugEnabled())
        {
            BandwidthMonitorObjectPool.getInstance().dumpStatistics();
            BandwidthMonitorStatisticsObjectPool.getInstance().dumpStatistics();
            BandwidthSegmentAverageObjectPool.getInstance().dumpStatistics();
            ByteBufferObjectPool.getInstance().dumpStatistics();
            ByteArrayObjectPool.getInstance().dumpStatistics();
            TargetMatcherObjectPool.getInstance().dumpStatistics();
        }

        BandwidthMonitorObjectPool.shutdown();
        BandwidthMonitorStatisticsObjectPool.shutdown();
        BandwidthSegmentAverageObjectPool.shutdown();
        ByteBufferObjectPool.shutdown();
        ByteArrayObjectPool.shutdown();
        TargetMatcherObjectPool.shutdown();
    }

    /**
     * By default any idle instance is accepted for any parameter; pools whose instances differ in
     * size override this.
     */
    protected boolean isReusable(final T aInstance, final Object aParameter)
    {
        return (true);
    }

    public final T acquire()
    {
        return (this.obtain(null));
    }

    public final T acquireWithParameter(final Object aParameter)
    {
        return (this.obtain(aParameter));
    }

    /**
     * Recycles every active and idle instance and empties both lists under the lock. While the
     * flag is set, concurrent obtain and release fail; it is cleared after unlocking, so this pool
     * works again afterwards. A call that finds the flag already set only logs a warning. Active
     * instances are recycled even though callers may still hold them.
     */
    final void releaseAll()
    {
        Iterator<T> itor;

        if (this.activeObjects.size() > 0)
        {
            DRMUtilities.logWarning(this.poolName, "Cleaning out pool and we have active instances hanging around!");
        }

        this.lock.lock();

        try
        {
            if (this.shutdownFlag)
            {
                DRMUtilities.logWarning(this.poolName, "Already shutdown, will return");
            }
            else
            {
                this.shutdownFlag = true;
                itor = this.activeObjects.iterator();

                while (itor.hasNext())
                {
                    this.recycle(itor.next());
                }

                this.activeObjects.clear();
                itor = this.idleObjects.iterator();

                while (itor.hasNext())
                {
                    this.recycle(itor.next());
                }

                this.idleObjects.clear();
            }
        }
        finally
        {
            this.lock.unlock();
        }

        this.shutdownFlag = false;
    }

    /**
     * Disposal hook for instances leaving the pool; it does nothing by default, so dropped
     * instances are left to the garbage collector.
     */
    protected void recycle(final Object aInstance)
    {

    }

    /**
     * Checks by identity that the instance is in the active list once and not in the idle list,
     * throwing DRMAgentException with INVALID_STATE otherwise. Releasing the same instance twice
     * therefore fails, since it is no longer active. The instance then becomes idle, or is
     * recycled when maxIdleCount idle instances are already held.
     */
    public final void release(final Object aInstance)
    {
        Iterator<T> activeItor;
        Iterator<T> idleItor;
        boolean found;
        boolean foundDupe;

        DRMUtilities.requireNonNull("object", aInstance);
        found = false;
        this.lock.lock();

        try
        {
            if (this.shutdownFlag)
            {
                throw new DRMAgentException("Object pool is shutdown", DRMError.INVALID_STATE);
            }

            activeItor = this.activeObjects.iterator();

            while (activeItor.hasNext())
            {
                if (activeItor.next() == aInstance)
                {
                    if (found == true)
                    {
                        throw new DRMAgentException("Object to be released found twice in the " +
                                "active collection", DRMError.INVALID_STATE);
                    }

                    activeItor.remove();
                    found = true;
                }
            }

            if (found == false)
            {
                throw new DRMAgentException("Object to be released does not exist " +
                        "in the active collection", DRMError.INVALID_STATE);
            }

            foundDupe = false;
            idleItor = this.idleObjects.iterator();

            while (idleItor.hasNext())
            {
                if (idleItor.next() == aInstance)
                {
                    foundDupe = true;
                    break;
                }
            }

            if (foundDupe == true)
            {
                throw new DRMAgentException("Object to be released already exists in the " +
                        "inactive collection", DRMError.INVALID_STATE);
            }

            if (this.idleObjects.size() < this.maxIdleCount)
            {
                this.idleObjects.add((T)aInstance);
            }
            else
            {
                this.recycle(aInstance);
            }
        }
        finally
        {
            this.lock.unlock();
        }
    }

    final void dumpStatistics()
    {
        // The statistics messages are built but not written anywhere
        new StringBuilder("Dumping object pool statistics for ").append(this.getClass().getName());
        new StringBuilder("  Active:    ").append(this.activeObjects.size());
        new StringBuilder("  In-Active: ").append(this.idleObjects.size());
    }

    /**
     * Called only on idle instances being reused, under the lock, before they return to a caller.
     */
    protected void resetObject(final T aInstance, final Object aParameter)
    {
        // Override in implementing classes if needed
    }
}
