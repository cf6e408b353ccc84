/*
 * Pools byte buffers created by the native bridge, sized from an Integer capacity parameter or a
 * default of 1,024,000 bytes. Buffers leave the pool through recycle, which hands them to the
 * native bridge. This happens when an idle buffer is too small for a request, when the idle list
 * is full on release, and when shutdown empties the pool.
 */
package com.obmelia.drmagent.v2.internal.pool;

import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferObjectPool
        extends ObjectPool<ByteBuffer>
{
    private static ByteBufferObjectPool instance = null;

    /**
     * Not final; changing it moves both the minimum created capacity and the window used when no
     * size is given.
     */
    public static int defaultCapacity = 1024 * 1000;

    private ByteBufferObjectPool()
    {
        super("ByteBufferObjectPool");
    }

    @Override
    protected final Object clone()
            throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException("Clone is not allowed");
    }

    /**
     * Null asks for the default capacity; a smaller request is rounded up to it and a larger one
     * is used as is, so 2000000 gives a 2,000,000-byte buffer.
     */
    @Override
    protected final ByteBuffer createObject(final Object aParameter)
    {
        final int bufferSize;
        final ByteBuffer result;

        if (aParameter == null)
        {
            bufferSize = ByteBufferObjectPool.defaultCapacity;
        }
        else
        {
            bufferSize = Math.max((Integer) aParameter, ByteBufferObjectPool.defaultCapacity);
        }

        result = DRMAgentNativeBridge.createByteBuffer(bufferSize);
        return result;
    }

    static synchronized ByteBufferObjectPool getInstance()
    {
        if (ByteBufferObjectPool.instance == null)
        {
            ByteBufferObjectPool.instance = new ByteBufferObjectPool();
        }

        return ByteBufferObjectPool.instance;
    }

    /**
     * Passes the buffer to the native bridge instead of keeping it; ObjectPool calls this for
     * every buffer it drops.
     */
    @Override
    public final void recycle(final Object aInstance)
    {
        DRMAgentNativeBridge.releaseByteBuffer((ByteBuffer) aInstance);
    }

    /**
     * Exposes exactly the requested window: limit is the requested size capped at capacity, and
     * position is 0. The size comes as an Integer parameter; null gives the default capacity.
     */
    @Override
    protected final void resetObject(final ByteBuffer aInstance, final Object aParameter)
    {
        ((Buffer)aInstance).limit(Math.min(aInstance.capacity(), (aParameter != null) ? (Integer) aParameter :
                ByteBufferObjectPool.defaultCapacity));
        ((Buffer)aInstance).position(0);
    }

    /**
     * A buffer is reused when its capacity covers the request: a 2,000,000-byte buffer serves
     * 4096, and resetObject then limits it to 4096. Only reused buffers get that reset; freshly
     * created ones keep the limit the native bridge gave them.
     */
    @Override
    public final boolean isReusable(final ByteBuffer aInstance, final Object aParameter)
    {
        return ((aInstance != null) &&
                (aInstance.capacity() >= ((aParameter != null) ? (Integer) aParameter :
                        ByteBufferObjectPool.defaultCapacity)));
    }

    /**
     * Hands every active and idle buffer to the native bridge, then drops the instance.
     */
    static synchronized void shutdown()
    {
        if (ByteBufferObjectPool.instance != null)
        {
            ByteBufferObjectPool.instance.releaseAll();
            ByteBufferObjectPool.instance = null;
        }
    }
}
