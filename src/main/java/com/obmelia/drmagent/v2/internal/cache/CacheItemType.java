/*
 * Lists the kinds of cache item, each with a persistence flag. The declaration order is the
 * ordinal that writeHeader stores and fromValue maps back, so reordering or inserting constants
 * changes how existing files load.
 */
package com.obmelia.drmagent.v2.internal.cache;

public enum CacheItemType {
    CACHE_INDEX(true), CACHED_MEDIA_INFO(true), CACHED_MEDIA_CONTENT(false);

    private final boolean persistent;

    CacheItemType(boolean persistent) {
        this.persistent = persistent;
    }

    public static CacheItemType fromValue(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("value < 0");
        }
        if (value > 2) {
            throw new IllegalArgumentException("Unknown value: " + value);
        }
        return values()[value];
    }

    public final boolean getPersistent()
    {
        return persistent;
    }
}
