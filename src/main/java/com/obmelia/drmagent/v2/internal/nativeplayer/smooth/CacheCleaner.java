package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.Iterator;

/**
 * Runs every 1.5 s and frees cached segments that the cache's next target no longer needs.
 */
public final class CacheCleaner extends SmoothStreamingThread {
    private ChunkCache cache;
    private int windowCount;

    public CacheCleaner(int i, ChunkCache chunkCache) {
        this.cache = chunkCache;
        this.windowCount = i;
    }

    @Override
    public final void run() {
        DRMUtilities.logDebug("CacheCleaner", "Cache cleaner starting");

        while (this.running) {
            try {
                // An interrupt during this sleep or a pass is swallowed. The loop only ends when
                // running turns false.
                Thread.sleep(1500);
                int $i = 0;
                Iterator<String> iterator = this.cache.keys().iterator();

                while (iterator.hasNext()) {
                    String $target_path = iterator.next();
                    StreamTarget $target_in_cache = SmoothStreamingHelper.parseTarget($target_path);
                    StreamTarget streamTarget2 = this.cache.nextTarget();


                    if ($target_in_cache.streamIndex != streamTarget2.streamIndex) {
                        // The segment belongs to another stream index than the next target, so it
                        // is freed before its key is removed.
                        this.cache.get($target_in_cache).free();
                        this.cache.remove($target_path);
                        $i++;
                        continue;
                    } else {
                        // Keep window example: firstChunk 10, capacity 5, windowCount 2 keeps
                        // chunks 10..20. Chunks below 10 or above 20 are freed.
                        if ($target_in_cache.firstChunk < streamTarget2.firstChunk || $target_in_cache.firstChunk > streamTarget2.firstChunk + this.cache.capacity() * this.windowCount) {
                            this.cache.get($target_in_cache).free();
                            this.cache.remove($target_path);
                            $i++;
                        }
                    }

                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                }

                Object[] message$cleaned_caches_oldest = {$i};
            } catch (InterruptedException e) {
                // Ignore
            } catch (Throwable e) {
                DRMUtilities.logError("CacheCleaner", "Error while cleaning cache: " + e.getMessage(), e);
            }
        }

        DRMUtilities.logDebug("CacheCleaner", "Cache cleaner finished");
    }
}
