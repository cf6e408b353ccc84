/*
 * Runs as a background thread that, every 1.5 seconds while running is true, scans the chunk
 * cache's keys and evicts entries that fall outside the cache's next target. An entry is evicted
 * if it belongs to another stream index, if its first chunk lies before the target's, or if it
 * lies more than capacity times windowCount chunks past the target's. Each evicted entry's data is
 * freed before its key is removed. An InterruptedException only restarts the cycle, and other
 * errors are logged while the loop goes on.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.Iterator;

public final class CacheCleaner extends SmoothStreamingThread {
    private ChunkCache cache;
    private int windowCount;

    public CacheCleaner(int windowCount, ChunkCache chunkCache) {
        this.cache = chunkCache;
        this.windowCount = windowCount;
    }

    @Override
    public final void run() {
        DRMUtilities.logDebug("CacheCleaner", "Cache cleaner starting");

        while (this.running) {
            try {
                Thread.sleep(1500);
                Iterator<String> iterator = this.cache.keys().iterator();

                while (iterator.hasNext()) {
                    String targetPath = iterator.next();
                    StreamTarget cachedTarget = SmoothStreamingHelper.parseTarget(targetPath);
                    StreamTarget nextTarget = this.cache.nextTarget();


                    if (cachedTarget.streamIndex != nextTarget.streamIndex) {
                        this.cache.get(cachedTarget).free();
                        this.cache.remove(targetPath);
                        continue;
                    } else {
                        // Example: with a target first chunk of 10, capacity 4 and windowCount 2,
                        // entries starting at 10 through 18 stay, while entries starting at 9 or
                        // 19 are freed and removed.
                        if (cachedTarget.firstChunk < nextTarget.firstChunk || cachedTarget.firstChunk > nextTarget.firstChunk + this.cache.capacity() * this.windowCount) {
                            this.cache.get(cachedTarget).free();
                            this.cache.remove(targetPath);
                        }
                    }

                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // Ignore
            } catch (Throwable e) {
                DRMUtilities.logError("CacheCleaner", "Error while cleaning cache: " + e.getMessage(), e);
            }
        }

        DRMUtilities.logDebug("CacheCleaner", "Cache cleaner finished");
    }
}
