/*
 * Keeps a list of values per key in a HashMap, creating the list on the first put and dropping the
 * key once remove empties its list.
 */
package com.welteno.android.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  Maps each key to a list of values.
 */
public class MultiValueMap<K, V> {

    protected HashMap<K, List<V>> map;

    public MultiValueMap() {
        this.map = new HashMap<K, List<V>>();
    }

    /**
     * Returns the stored list itself, or null for an unknown key.
     */
    public List<V> get(final K key) {
        return this.map.get(key);
    }

    public void put(final K key, final V value) {
        if (!this.map.containsKey(key)) {
            this.map.put(key, new ArrayList<V>());
        }
        this.map.get(key).add(value);
    }

    public void remove(final K key, final V value) {
        if (this.map.containsKey(key)) {
            final List<V> values = this.map.get(key);
            // Only the first equal value is removed, so a value put twice needs two removes before
            // the key goes away.
            values.remove(value);
            if (values.size() == 0) {
                this.map.remove(key);
            }
        }
    }

    public boolean containsKey(final K key) {
        return this.map.containsKey(key);
    }

}
