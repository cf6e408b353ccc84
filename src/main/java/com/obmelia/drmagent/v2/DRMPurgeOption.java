/*
 * Enumerates five purge targets, from everything to expired licenses, cached media or pooled
 * objects.
 */
package com.obmelia.drmagent.v2;

/**
 * What {@link DRMAgent#purgeDatabase(DRMPurgeOption)} removes.
 */
public enum DRMPurgeOption {
    ALL,
    LICENSES,
    EXPIRED_LICENSES,
    CACHED_MEDIA,
    POOLED_OBJECT_INSTANCES
}
