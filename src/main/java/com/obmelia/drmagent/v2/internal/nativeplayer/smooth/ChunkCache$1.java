package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Eviction map for a ChunkCache. Each evicted chunk has release() called on it before the map
 * drops it.
 */
final class ChunkCache$1 extends LinkedHashMap<String, Chunk2> {
    final ChunkCache cache;

    ChunkCache$1(ChunkCache chunkCache) {
        // The no-argument constructor keeps insertion order, so "eldest" means the first chunk put
        // in, not the one read least recently.
        super();
        this.cache = chunkCache;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, Chunk2> entry) {
        // At most 30 chunks are kept; the evicted one releases its data
        boolean removeEldest = this.size() > 30;

        if (removeEldest) {
            if (DRMUtilities.isDebugEnabled()) {
                Object[] cleaningParams = {entry.getValue().url, entry.getValue().index, this.size(), entry.getValue().type};
            }

            // Freed here because once this returns true the map drops the entry and nothing here
            // can reach it anymore.
            entry.getValue().release();

            if (DRMUtilities.isDebugEnabled()) {
                Object[] cleanedParams = {entry.getValue().url, entry.getValue().index};
            }
        }

        return removeEldest;
    }
}
