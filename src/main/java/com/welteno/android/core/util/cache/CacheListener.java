/*
 * Receives callbacks from a cache when an entry is added, replaced, removed or read, with that
 * cache passed as sender.
 */
package com.welteno.android.core.util.cache;

public interface CacheListener<K, V> {

    void onEntryRemoved(Cache<K, V> sender, K key, V value);

    void onEntryAdded(Cache<K, V> sender, K key, V value);

    void onEntryChanged(Cache<K, V> sender, K key, V oldValue, V newValue);

    void onEntryAccessed(Cache<K, V> sender, K key, V value);
}
