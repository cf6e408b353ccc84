/*
 * Holds one media chunk's metadata together with its data buffer, and uses a lock to guard reads,
 * writes and release of that buffer. How release gives the buffer back depends on ownsData: owned
 * data is a native reference freed through the native bridge, otherwise the byte buffer is
 * returned to the shared pool. The public metadata fields are not guarded by the lock.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.nativeplayer.DataChunk;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;
import com.obmelia.drmagent.v2.qos.QOSInfo;

import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class Chunk {
    public int index;
    public URL url;
    public int bitRate;
    public long timeStamp;
    public boolean ownsData;
    public Chunkinator.MediaType type;
    public QOSInfo.MediaFragment fragment;
    private DataChunk data;
    private Lock lock = new ReentrantLock();

    public Chunk() {
        ownsData = true;
    }

    public final DataChunk getData() {
        lock.lock();
        try {
            return data;
        }
        finally{
            lock.unlock();
        }
    }

    public final void release() {
        lock.lock();
        try {
            if (data != null) {
                // ownsData is true from the constructor onward, so unless a caller clears it,
                // release frees native memory rather than returning a pooled buffer.
                if (ownsData) {
                    DRMAgentNativeBridge.free(data._dataReference);
                    // Zeroing the reference and size leaves any other holder of this DataChunk
                    // looking empty instead of pointing at freed memory.
                    data._dataReference = 0;
                    data._dataSize = 0;
                } else {
                    if (data._data != null) {
                        ObjectPool.getByteBufferPool().release(data._data);
                        data._data = null;
                    }
                }

                // Clearing data makes a second release a no-op, because of the null check above.
                data = null;
                fragment = null;
            }
        } finally {
            lock.unlock();
        }
    }

    public final void setData(DataChunk dataChunk) {
        DRMUtilities.requireNonNull("dataChunk", dataChunk);
        lock.lock();
        try {
            data = dataChunk;
        } finally {
            lock.unlock();
        }
    }


    @Override
    public final String toString() {
        // Reads data without taking the lock.
        return "Chunk{" +
        "_URL=" + this.url +
        ", _index=" + this.index +
        ", _bitRate=" + this.bitRate +
        ", _type=" + this.type +
        ", _data=" + this.data +
        "}";
    }
}
