package com.obmelia.drmagent.v2.internal.nativeplayer;

/**
 * Enumeration for mapped entry type.
 */
public enum MappedEntryType {
    /**
     * The kinds of resource a mapped local URL can stand for.
     */
    ROOT_PLAYLIST,
    PLAYLIST,
    MEDIA_SEGMENT,
    ENCRYPTION_KEY,
    OTHER
}
