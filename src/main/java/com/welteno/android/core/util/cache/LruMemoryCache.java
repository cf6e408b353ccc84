/*
 * Keeps key-value pairs in memory under a size budget, evicting the earliest-inserted entries once
 * the summed sizes exceed the maximum, and tells listeners of additions, changes, reads and
 * removals. The object's own monitor guards the map, the timestamps and the size total. A separate
 * lock guards the listener list, so listeners run after the map monitor is released. Each entry's
 * put time is kept for lastModified.
 */
package com.welteno.android.core.util.cache;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruMemoryCache<K, V> implements Cache<K, V> {

	// region Fields

	protected final Object lock = new Object();

	/**
	 * Built in insertion order, so reads never reorder entries and a key put again keeps its
	 * place; eviction takes the first key.
	 */
	protected LinkedHashMap<K, V> map;
	protected LinkedHashMap<K, Long> lastModifiedTimes;
	protected ArrayList<CacheListener<K, V>> listeners;

	protected long maxSize;
	protected long size;
	protected SizeOf<K, V> sizeOf;

	// endregion

	// region Ctor

	public LruMemoryCache(long maxSize, SizeOf<K, V> sizeOf) {

		if(maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}

		this.maxSize = maxSize;
		this.sizeOf = sizeOf;
		this.map = new LinkedHashMap<K, V>(0, 0.75f, false);
		this.lastModifiedTimes = new LinkedHashMap<K, Long>(0, 0.75f, false);
		this.listeners = new ArrayList<CacheListener<K, V>>();
	}

	// endregion

	// region Methods

	private long safeSizeOf(K key, V value) {
		// Without a SizeOf each entry counts as 1, which makes maxSize an entry count; a negative
		// size throws.
		long s = sizeOf != null ? sizeOf.sizeOf(key, value) : 1;
        if(s < 0) {
            throw new IllegalStateException("Negative size returned for pair { " + key + ";" + value + "}!");
        }
        return s;
    }

	@Override
	public V put(K key, V value) {

		V previous;
		boolean update;
		long oldMaxSize;

		if(key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}

		synchronized(this) {
			oldMaxSize = maxSize;
			previous = map.put(key, value);
			lastModifiedTimes.put(key, new Date().getTime());
			// Adds the new size and subtracts the replaced one: with A at 3, putting A at 4 leaves
			// 3 + 4 − 3 = 4.
			size += safeSizeOf(key, value);
			if(previous != null) {
				size -= safeSizeOf(key, previous);
			}
			// Trimming runs after listeners hear of the put and outside the monitor, so other
			// threads may briefly see a size above the maximum.
			update = size > oldMaxSize;
		}

		if(previous != null) {
			synchronized(lock) {
				for(CacheListener<K, V> l : listeners) {
					l.onEntryChanged(this, key, previous, value);
				}
			}
		} else {
			synchronized(lock) {
				for(CacheListener<K, V> l : listeners) {
					l.onEntryAdded(this, key, value);
				}
			}
		}

		// Oldest entries go first. With a max of 5, A(3) and B(2), putting C(4) gives 9; evicting
		// A leaves 6 and evicting B leaves 4. A single entry larger than the max is evicted as
		// well.
		if(update) {
			trimToSize(oldMaxSize);
		}

		return previous;
	}

	@Override
	public void evictAll() {
		// -1 is below any valid size, so the loop runs until the map is empty.
		trimToSize(-1);
	}

	public void trimToSize(long maxSize) {

		K toEvictKey;
		V toEvictValue;

		while(true) {
			synchronized(this) {
				// An empty map must total 0 and the total must never drop below 0; otherwise
				// SizeOf gave different answers at put and at removal.
				if(size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
				}

				if(size <= maxSize || map.isEmpty()) {
					break;
				}

				Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
				toEvictKey = toEvict.getKey();
				toEvictValue = toEvict.getValue();
				map.remove(toEvictKey);
				lastModifiedTimes.remove(toEvictKey);
				size -= safeSizeOf(toEvictKey, toEvictValue);
			}

			// Each removal is reported after the monitor is released, so other threads can act
			// between evictions.
			synchronized(lock) {
				for(CacheListener<K, V> l : listeners) {
					l.onEntryRemoved(this, toEvictKey, toEvictValue);
				}
			}
		}
	}

	public synchronized long size() {
		return size;
	}

	@Override
	public V get(K key) {

		V value;

		if(key == null) {
			throw new NullPointerException("key == null");
		}

		synchronized(this) {
			value = map.get(key);
		}

		// Listeners hear of every read, including misses, which pass a null value.
		synchronized(lock) {
			for(CacheListener<K, V> l : listeners) {
				l.onEntryAccessed(this, key, value);
			}
		}

		return value;
	}

	@Override
	public synchronized long maxSize() {
		return maxSize;
	}

	@Override
	public long lastModified(K key) {
		Long time;
		synchronized(this) {
			time = lastModifiedTimes.get(key);
		}
		if(time != null) {
			return time;
		}
		// A key that was never put, or has been evicted, reports 0.
		return 0L;
	}

	@Override
	public boolean contains(K key) {
		synchronized(this) {
			return map.containsKey(key);
		}
	}

	@Override
	public String toString() {
		synchronized(this) {
			StringBuilder sb = new StringBuilder();
			synchronized(this) {
				sb.append(String.format("Cache[@%x] size: %d/%d\n{", System.identityHashCode(this), size, maxSize));
				for(K key : map.keySet()) {
					sb.append("    ");
					sb.append(key);
					sb.append(" (last modified: ");
					sb.append(lastModifiedTimes.get(key));
					sb.append("),");
				}
				sb.append("}");
			}
			return sb.toString();
		}
	}

	// endregion
}
