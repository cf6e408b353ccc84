package com.obmelia.drmagent.v2;

/**
 * How much of a content is held in the cache.
 */
public enum DRMCacheState {
    NONE,
    PARTIAL,
    COMPLETE
}
