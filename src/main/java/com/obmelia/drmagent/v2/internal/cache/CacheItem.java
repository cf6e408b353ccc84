/*
 * Defines the common header and the load and write paths that every cached item type shares. load
 * reads the type ordinal and version, builds the matching subclass, and reads the remaining header
 * fields only for version 5 or higher. It then passes the same stream to the subclass's readBody.
 * writeWithHeader writes the header and then writeBody, so each subclass must read its body in
 * exactly the order it writes it. The subclass decides through shouldCloseStream whether load
 * closes the stream afterwards.
 */
package com.obmelia.drmagent.v2.internal.cache;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CacheItem {
    public String cacheName;
    private CacheItemType type;
    private int version;

    /**
     * These timestamps are only stored, serialized and compared here; nothing in this class sets
     * them from a clock.
     */
    private long created;
    private long lastRead;
    private long lastWrite;
    public boolean allowOverwrite;

    protected abstract void readBody(DataInputStream stream) throws IOException;
    protected abstract void writeBody(DataOutputStream stream) throws IOException;

    protected CacheItem(CacheItemType type, int version) {
        this.type = type;
        this.version = version;
    }

    public final CacheItemType getType() {
        return type;
    }

    public final int getVersion() {
        return this.version;
    }

    public final long getLastRead() {
        return lastRead;
    }

    public final void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public final void setLastWrite(long lastWrite) {
        this.lastWrite = lastWrite;
    }

    public final long getLastWrite() {
        return this.lastWrite;
    }

    public final void setCreated(long created) {
        this.created = created;
    }

    protected final void writeWithHeader(DataOutputStream stream) throws IOException {
         this.writeHeader(stream);
         this.writeBody(stream);
    }

    public boolean isPinned() {
        return false;
    }

    public boolean isIndexed() {
        return false;
    }

    protected final void writeHeader(DataOutputStream stream) throws IOException {
        // Every write stamps version 8, so an item loaded at an older version is written back in
        // the current layout, including the header fields that versions below 5 lacked. The
        // in-memory version changes as well.
        this.version = 8;
        stream.writeInt(this.type.ordinal());
        stream.writeInt(version);
        stream.writeLong(created);
        stream.writeLong(lastRead);
        stream.writeLong(lastWrite);
        // writeUTF throws NullPointerException on a null string, so cacheName must be set before
        // writing.
        stream.writeUTF(cacheName);
        stream.writeBoolean(allowOverwrite);
    }

    protected boolean shouldCloseStream() {
        return true;
    }

    public static final CacheItem load(InputStream compressedStream) {
        try {
            // Buffer size follows the available bytes, kept between 4KB and 64KB
            int estimatedSize = Math.min(65536, Math.max(compressedStream.available(), 4096));
            DataInputStream stream = new DataInputStream(new BufferedInputStream(compressedStream, estimatedSize));
            // The read order must mirror writeHeader: type ordinal, then version, then, for
            // version 5 or higher, the three timestamps, the name and the overwrite flag.
            int type = stream.readInt();
            // An ordinal outside 0 to 2 makes fromValue throw IllegalArgumentException, which the
            // generic catch below turns into a CACHE_CONSISTENCY_ERROR.
            CacheItemType cacheItemType = CacheItemType.fromValue(type);
            int version = stream.readInt();
            CacheItem cacheItem;
            switch (cacheItemType) {
                case CACHED_MEDIA_INFO:
                    cacheItem = new CachedMediaInfo(version);
                    break;
                case CACHED_MEDIA_CONTENT:
                    cacheItem = new CachedMediaContent(version);
                    break;
                case CACHE_INDEX:
                    cacheItem = new CacheIndex(version);
                    break;
                default:
                    throw new DRMAgentException("Unhandled cache item type: " + type, DRMError.IO_ERROR);
            }
            // Older items have no header fields, so their timestamps stay zero and the subclass
            // body may supply the name instead.
            if (cacheItem.version >= 5) {
                cacheItem.created = stream.readLong();
                cacheItem.lastRead = stream.readLong();
                cacheItem.lastWrite = stream.readLong();
                cacheItem.cacheName = stream.readUTF();
                cacheItem.allowOverwrite = stream.readBoolean();
            }

            try {
                cacheItem.readBody(stream);
            } finally {
                // A subclass that keeps the stream so it can read its body later returns false
                // here and takes over closing the stream.
                if (cacheItem.shouldCloseStream()) {
                    stream.close();
                }
            }
            return cacheItem;

        } catch (DRMAgentException e) {
            // A DRMAgentException passes through unchanged and keeps its own error code; any other
            // failure is logged and wrapped.
            throw e;
        } catch (Exception e) {
            DRMUtilities.logError("CacheItem", "Error while loading cache item: " + e.getMessage(), e);
            throw new DRMAgentException("Error while loading cache item: " + e.getMessage(), DRMError.CACHE_CONSISTENCY_ERROR, e);
        }
    }

    protected int estimateSize() {
        // 80KB
        return (80 * 1024);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CacheItem)) return false;
        CacheItem cacheItem = (CacheItem) o;
        // cacheName must be non-null here and in hashCode, which combines the same seven fields so
        // that equal items hash alike.
        return allowOverwrite == cacheItem.allowOverwrite && created == cacheItem.created && lastRead == cacheItem.lastRead && lastWrite == cacheItem.lastWrite && version == cacheItem.version && type == cacheItem.type && cacheName.equals(cacheItem.cacheName);
    }

    @Override
    public int hashCode() {
        int result = cacheName.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + version;
        result = 31 * result + (int) (created ^ (created >>> 32));
        result = 31 * result + (int) (lastRead ^ (lastRead >>> 32));
        result = 31 * result + (int) (lastWrite ^ (lastWrite >>> 32));
        result = 31 * result + (allowOverwrite ? 1 : 0);
        return result;
    }

    @Override
     public String toString() {
        return "CacheItem{" +
                "mCacheName='" + cacheName + '\'' +
                ", mCacheItemType=" + type +
                ", mVersion=" + version +
                ", mCreated=" + created +
                ", mLastRead=" + lastRead +
                ", mLastWrite=" + lastWrite +
                ", mAllowOverwrite=" + allowOverwrite +
                "} " + super.toString();
    }
}
