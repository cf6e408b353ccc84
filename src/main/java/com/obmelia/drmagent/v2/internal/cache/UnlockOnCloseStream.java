/*
 * A pushback stream over a cache file that lets loadItem peek at two lead bytes and, when closed,
 * release the item's read lock.
 */
package com.obmelia.drmagent.v2.internal.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.concurrent.locks.Lock;

// releases the item lock once the stream is closed, unless the caller keeps it locked
final class UnlockOnCloseStream extends PushbackInputStream {

    final boolean keepLocked;
    final String itemName;
    final Lock lock;
    boolean closed = false;

    UnlockOnCloseStream(InputStream inputStream, boolean keepLocked, String itemName, Lock lock) {
        super(inputStream, 2);
        this.keepLocked = keepLocked;
        this.itemName = itemName;
        this.lock = lock;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        // The closed flag makes repeated closes, through wrapping streams or directly, unlock only
        // once.
        if (!keepLocked && !closed) {
            lock.unlock();
            closed = true;
        }
    }
}
