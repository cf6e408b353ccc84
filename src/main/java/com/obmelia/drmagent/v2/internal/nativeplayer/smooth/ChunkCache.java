package com.obmelia.drmagent.v2.internal.nativeplayer.smooth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import com.obmelia.drmagent.v2.internal.nativeplayer.TSSegmentInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The caches of a Smooth Streaming segmentator. Segment side: muxed segments by target path, the
 * paths being downloaded, and the targets the player asked for (the latest is the next one to
 * feed). Chunk side: downloaded chunks by key and the chunk keys being downloaded.
 */
final class ChunkCache {

    private final Map<String, TSSegmentInfo> segments = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();
    private StreamTarget target;
    private int capacity = 5;
    private final Map<String, Chunk> chunks = new EvictingChunkMap(this);
    private final Set<String> chunksInProgress = new HashSet<>();

    synchronized int size() {
        return segments.size();
    }

    synchronized int capacity() {
        return capacity;
    }

    synchronized void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /** A copy of the cached segment paths, so callers can remove while iterating. */
    synchronized Collection<String> keys() {
        return new ArrayList<>(segments.keySet());
    }

    /** The latest target the player asked for, or null before the first. */
    synchronized StreamTarget nextTarget() {
        return target;
    }

    synchronized StreamTarget peekTarget() {
        return target;
    }

    synchronized void put(StreamTarget target) {
        this.target = target;
    }

    synchronized void put(StreamTarget target, TSSegmentInfo segment) {
        TSSegmentInfo old = segments.put(target.getPath(), segment);
        if (old != null && old != segment) {
            old.free();
        }
    }

    synchronized TSSegmentInfo get(StreamTarget target) {
        return segments.get(target.getPath());
    }

    synchronized boolean contains(StreamTarget target) {
        return segments.containsKey(target.getPath());
    }

    /** Marks the path as being downloaded; false when it already is. */
    synchronized boolean reserve(String path) {
        return downloading.add(path);
    }

    synchronized boolean tryClaim(String path) {
        return downloading.add(path);
    }

    synchronized boolean isDownloading(String path) {
        return downloading.contains(path);
    }

    /** Ends the download mark of the path; a path not being downloaded leaves the cache. */
    synchronized void remove(String path) {
        if (!downloading.remove(path)) {
            TSSegmentInfo old = segments.remove(path);
            if (old != null) {
                old.free();
            }
        }
    }

    /** Frees the cached segments of other bitrates than the current target's. */
    synchronized void trimToWindow() {
        for (Iterator<Map.Entry<String, TSSegmentInfo>> it = segments.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, TSSegmentInfo> entry = it.next();
            if (target != null && SmoothStreamingHelper.parseTarget(entry.getKey()).streamIndex != target.streamIndex) {
                entry.getValue().free();
                it.remove();
            }
        }
    }

    synchronized void clear() {
        for (TSSegmentInfo segment : segments.values()) {
            segment.free();
        }
        segments.clear();
        downloading.clear();
        for (Chunk chunk : chunks.values()) {
            chunk.release();
        }
        chunks.clear();
        chunksInProgress.clear();
    }

    synchronized void close() {
        clear();
        target = null;
    }

    synchronized Chunk get(String key) {
        return chunks.get(key);
    }

    synchronized boolean contains(String key) {
        return chunks.containsKey(key);
    }

    synchronized void put(String key, Chunk chunk) {
        chunks.put(key, chunk);
    }

    /** The chunk keys being downloaded. */
    Set<String> getInProgress() {
        return chunksInProgress;
    }

    /**
     * Eviction map for a ChunkCache. Each evicted chunk has release() called on it before the map
     * drops it.
     */
    static final class EvictingChunkMap extends LinkedHashMap<String, Chunk> {
        final ChunkCache cache;

        EvictingChunkMap(ChunkCache chunkCache) {
            // The no-argument constructor keeps insertion order, so "eldest" means the first chunk put
            // in, not the one read least recently.
            super();
            this.cache = chunkCache;
        }

        @Override
        protected final boolean removeEldestEntry(Map.Entry<String, Chunk> entry) {
            // At most 30 chunks are kept; the evicted one releases its data
            boolean removeEldest = this.size() > 30;

            if (removeEldest) {
                // Freed here because once this returns true the map drops the entry and nothing here
                // can reach it anymore.
                entry.getValue().release();
            }

            return removeEldest;
        }
    }
}
