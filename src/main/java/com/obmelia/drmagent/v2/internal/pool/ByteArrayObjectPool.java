/*
 * Hands out byte arrays of at least the requested length from one lazily created pool. Small
 * requests are rounded up to a default length, so one array can serve later requests of varying
 * size. The size is cast from the parameter as an Integer, so arrays are obtained with
 * acquireWithParameter and an Integer.
 */
package com.obmelia.drmagent.v2.internal.pool;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

public final class ByteArrayObjectPool extends ObjectPool<byte[]>
{
    private static ByteArrayObjectPool instance = null;
    /**
     * Minimum array length, 256000 bytes; because it is public and not final, changing it affects
     * only arrays created afterwards.
     */
    public static int defaultBufferSize = 1024 * 250;

    private ByteArrayObjectPool()
    {
        super("ByteArrayObjectPool");
    }

    static synchronized ByteArrayObjectPool getInstance()
    {
        if (ByteArrayObjectPool.instance == null)
        {
            ByteArrayObjectPool.instance = new ByteArrayObjectPool();
        }

        return ByteArrayObjectPool.instance;
    }

    static synchronized void shutdown()
    {
        if (ByteArrayObjectPool.instance != null)
        {
            ByteArrayObjectPool.instance.releaseAll();
            ByteArrayObjectPool.instance = null;
        }
    }

    /**
     * A request of 4096 creates a 256000-byte array; a request of 300000 creates exactly 300000
     * bytes.
     */
    @Override
    protected final byte[] createObject(final Object aParameter)
    {
        final int bufferSize;
        final byte[] result;

        DRMUtilities.requireNonNull("parameter", aParameter);
        bufferSize = (Integer) aParameter;
        result = new byte[Math.max(bufferSize, ByteArrayObjectPool.defaultBufferSize)];
        return result;
    }

    /**
     * An idle array serves any request up to its length: a 256000-byte array serves 4096 but not
     * 300000. Obtain drops a too-small array, since this pool's recycle does nothing, and reused
     * arrays are not cleared.
     */
    @Override
    protected final boolean isReusable(final byte[] aInstance, final Object aParameter)
    {
        final int bufferSize;

        DRMUtilities.requireNonNull("parameter", aParameter);
        bufferSize = (Integer) aParameter;
        return bufferSize <= aInstance.length;
    }
}
