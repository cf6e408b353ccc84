package com.welteno.android.core.util.cache;

/**
 * A base interface for a cache.
 * It has a set maximum size
 * and tracks the last time the stored value was modified.
 *
 * @param <K> type of key
 * @param <V> type of value
 */
public interface Cache<K, V> {

    /**
     * Gets the current size of the stored/cached items.
     **/
    long size();

    /**
     * Gets the maximum size allowed to be stored
     * in the cache. It cannot be changed once properly initialized.
     **/
    long maxSize();

    /**
     * Determines whether an entry is present in the cache
     * with the specified key.
     *
     * @param key the key to be searched
     * @return true if the specified key has an entry in the cache, false otherwise
     **/
    boolean contains(K key);

    /**
     * Gets a UTC timestamp for the last time the entry
     * with the specified key was added or modified.
     * This method does not update the LRU list.
     *
     * @param key the key to use in order to find the entry
     * @return the UTC timestamp for the specified entry
     **/
    long lastModified(K key);

    /**
     * Gets a stored value by the specified key.
     *
     * @param key the key to use in order to find the entry
     * @throws java.lang.NullPointerException if the key is null
     **/
    V get(K key);

    /**
     * The method sets a value by the specified key.
     *
     * @param key the key to use in order to store the entry
     * @param value the value to be stored
     * @return the old value for the specified key, if any
     * @throws java.lang.NullPointerException if the key or the value is null
     **/
    V put(K key, V value);

    /**
     * Ejects every entry from the cache.
     **/
    void evictAll();
}
