/*
 * Persists the set of cache entry names as a cache item that may be overwritten and always reports
 * itself as indexed. After the common header, its body is an int count followed by one
 * modified-UTF string per name. readBody adds each name to the existing set, and writeBody writes
 * them in the set's iteration order, so the stored order is not stable.
 */
package com.obmelia.drmagent.v2.internal.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class CacheIndex extends CacheItem {
    public Set<String> cacheNames;

    public CacheIndex() {
        this(8);
    }

    protected CacheIndex(int version) {
        super(CacheItemType.CACHE_INDEX, version);
        // Every index starts with this fixed name, and load replaces it with the name stored in
        // the header when the version is 5 or higher.
        this.cacheName = "cache.idx";
        this.allowOverwrite = true;
        this.cacheNames = new HashSet<String>();
    }

    @Override
    protected final int estimateSize() {
        // Assumes about 33 bytes per name and rounds up to the next multiple of 1024 strictly
        // above that total. For example, 40 names give 1320, so the result is (1 + 1) * 1024 =
        // 2048, and an empty set still gives 1024.
        int estimate = 33;
        int size = this.cacheNames.size() * estimate;
        return (1 + size / 1024) * 1024;
    }

    @Override
    protected final void readBody(DataInputStream stream) {
        try {
            // A negative count skips the loop and leaves the set unchanged.
            int size = stream.readInt();
            for (int i = 0; i < size; i++) {
                this.cacheNames.add(stream.readUTF());
            }
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(this.cacheNames.size());
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void writeBody(DataOutputStream stream) throws IOException {
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(this.cacheNames.size());
        stream.writeInt(this.cacheNames.size());
        for (String cacheName : this.cacheNames) {
            stream.writeUTF(cacheName);
        }
    }

    @Override
    public final boolean isIndexed() {
        return true;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheIndex)) {
            return false;
        }
        if (super.equals(o)) {
            CacheIndex that = (CacheIndex) o;
            return this.cacheNames != null ? this.cacheNames.equals(that.cacheNames) : that.cacheNames == null;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return (31 * super.hashCode()) + (this.cacheNames != null ? this.cacheNames.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "CacheIndex{mCacheNames=" + this.cacheNames + "} " + super.toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
