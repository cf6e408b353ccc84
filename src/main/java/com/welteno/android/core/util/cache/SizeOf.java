/*
 * Gives the amount a key-value pair adds to a cache's size total.
 */
package com.welteno.android.core.util.cache;

public interface SizeOf<K, V> {

    long sizeOf(K key, V value);
}
