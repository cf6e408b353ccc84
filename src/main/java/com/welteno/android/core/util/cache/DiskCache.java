/*
 * Stores each entry as one file in a directory. Subclasses supply key/file-name mapping and value
 * reading and writing. The cache size is the sum of file lengths, recomputed by listing the
 * directory on every size() call. Directory work runs under the monitor of this, while listener
 * iteration runs under lock, so listeners are called without holding this. put writes, notifies,
 * then calls trimToSize when the size exceeds maxSize. trimToSize works from the least recently
 * modified files onward.
 */
package com.welteno.android.core.util.cache;

import com.welteno.android.core.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Cache storing its values as files in a directory.
 */
public abstract class DiskCache<K, V> implements Cache<K, V> {

	private static final String TAG = "ADiskCache";

	/** Cache directory */
	protected File directory;

	/** Cache size max in bytes */
	protected long maxSize;

	/** Cache listeners */
	protected ArrayList<CacheListener<K, V>> listeners;

	/** Listener mutex */
	protected final Object lock = new Object();

	/**
	 * Creates a new disk cache in the given directory.
	 * If the cache exceeds the given size limit the least
	 * recently modified items will be removed from the cache.
	 *
	 * @param directory Cache directory to be used
	 * @param maxSize Max size of the disk cache in bytes
	 */
	public DiskCache(File directory, long maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("aMaxSize must be greater than 0!");
		}
		if (directory == null) {
			throw new IllegalArgumentException("aCacheDirectory must be a valid object!");
		}
		// An existing regular file at the path is deleted and replaced by a directory.
		if (directory.exists()) {
			if (!directory.isDirectory()) {
				try {
					directory.delete();
					directory.mkdir();
				} catch (Throwable t) {
					AppLog.w(TAG, "Replacing cache file with a cache " +
					              "directory failed!",
					         t);
				}
			}
			// directory is set only if the path exists after the replacement attempt. Otherwise it
			// stays null.
			if (directory.exists()) {
				this.directory = directory;
			}
		} else {
			try {
				// mkdirs reports failure by returning false, so directory is assigned even when
				// creation fails. Later methods check exists() before use.
				directory.mkdirs();
				this.directory = directory;
			} catch (Throwable t) {
				AppLog.w(TAG, "Could not create directory! Storage may be unavailabe!",
				         t);
			}
		}
		this.maxSize = maxSize;
		this.listeners = new ArrayList<CacheListener<K, V>>();
	}

	/**
	 * Listeners and trimming run outside the monitor of this. A null previous value is reported as
	 * an addition once the value has been written.
	 */
	@Override
	public V put(K key, V value) {
		if (key == null || value == null) {
			throw new NullPointerException("Key and Value must be a valid objects!");
		}
		V rv = null;
		boolean checkTrimToSize = false;
		boolean stored = false;
		// maxSize is copied under the monitor so that trimming uses the limit seen at write time.
		long maxSize;
		synchronized (this) {
			maxSize = this.maxSize;
			try {
				if (!directory.exists()) {
					try {
						directory.mkdirs();
					} catch (Throwable t) {
						AppLog.w(TAG, "Could not create directory! Storage may be unavailabe!",
						         t);
					}
				}
				if (directory.exists()) {
					// writeValue's result is treated as the previous value. Non-null reports
					// onEntryChanged. Null after a successful write reports onEntryAdded.
					rv = writeValue(new File(directory, fileNameFromKey(key)), value);
					stored = true;
					// size() is synchronized on this as well. Re-entering the monitor is allowed
					// and rescans the directory.
					checkTrimToSize = size() > maxSize;
				}
			} catch (Throwable t) {
				AppLog.w(TAG, "Could not save value for key \"" + key + "\"!",
				         t);
			}
		}
		if (rv != null) {
			synchronized (lock) {
				for (CacheListener<K, V> l : listeners) {
					l.onEntryChanged(this, key, rv, value);
				}
			}
		} else if (stored) {
			synchronized (lock) {
				for (CacheListener<K, V> l : listeners) {
					l.onEntryAdded(this, key, value);
				}
			}
		}
		if (checkTrimToSize) {
			// Trimming happens after the monitor is released. trimToSize takes the monitor again
			// for each step.
			trimToSize(maxSize);
		}
		return rv;
	}

	protected abstract K keyFromFileName(String fileName);

	protected abstract String fileNameFromKey(K key);

	@Override
	public void evictAll() {
		// size() is never negative, so -1 keeps the loop going until every decodable key has been
		// processed.
		trimToSize(-1);
	}

	/**
	 * Takes one snapshot of the directory listing and sorts it oldest first. Files whose names
	 * keyFromFileName cannot decode are never visited. For example, with maxSize 100, oldest file
	 * a of 60 bytes and b of 50, the size is 110, so a's key is handled first.
	 */
	public void trimToSize(long maxSize) {
		List<File> files;
		synchronized (this) {
			try {
				if (directory.exists()) {
					// A null listing makes Arrays.asList throw. The catch below then treats it as
					// an empty list.
					files = Arrays.asList(directory.listFiles());
				} else {
					files = new LinkedList<File>();
				}
			} catch (Throwable t) {
				AppLog.w(TAG, "Could not get directory file list! Storage may be unavailabe!",
				         t);
				files = new LinkedList<File>();
			}
		}
		if (!files.isEmpty()) {
			Collections.sort(files, new LastModifiedComparator(this));
			List<K> keys = new LinkedList<K>();
			for (File f : files) {
				if (f.isFile()) {
					K k = null;
					try {
						k = keyFromFileName(f.getName());
					} catch (Throwable ignore) {}
					if (k != null) {
						keys.add(k);
					}
				}
			}
			K k;
			V v;
			while(true) {
				synchronized (this) {
					// The size is rechecked on every pass. The loop relies on readEvictedValue and
					// the size changing, and otherwise stops only when the keys run out.
					if (size() <= maxSize || keys.isEmpty()) {
						break;
					}
					k = keys.get(0);
					keys.remove(0);
					try {
						if (directory.exists()) {
							File f = new File(directory, fileNameFromKey(k));
							if (f.exists()) {
								v = readEvictedValue(f);
							} else {
								v = null;
							}
						} else {
							v = null;
						}
					} catch (Throwable t) {
						AppLog.w(TAG, "Could not remove value for key \"" + k + "\"!",
								 t);
						v = null;
					}
				}
				synchronized (lock) {
					for (CacheListener<K, V> l : listeners) {
						// v is null when the file was already gone or reading failed.
						l.onEntryRemoved(this, k, v);
					}
				}
			}
		}
	}

	@Override
	public synchronized long size() {
		long rv = 0;
		try {
			if (directory.exists()) {
				// Only regular files count, and subdirectories are skipped. After a failure, the
				// partial sum is returned.
				for (File f : directory.listFiles()) {
					if (f.isFile()) {
						rv += f.length();
					}
				}
			}
		} catch (Throwable t) {
			AppLog.w(TAG, "Could not get cache size! Storage may be temporary unavailable!",
			         t);
		}
		return rv;
	}

	protected abstract V readValue(File file);

	protected abstract V readEvictedValue(File file);

	protected abstract V writeValue(File file, V value);

	@Override
	public V get(K key) {
		if (key == null) {
			throw new NullPointerException("aKey must be a valid object!");
		}
		V rv = null;
		synchronized (this) {
			try {
				if (directory.exists()) {
					rv = readValue(new File(directory, fileNameFromKey(key)));
				} else {
					rv = null;
				}
			} catch (Throwable t) {
				AppLog.w(TAG, "Could not read value for key \"" + key + "\"!",
						 t);
				rv = null;
			}
		}
		synchronized (lock) {
			for (CacheListener<K, V> l : listeners) {
				// Listeners are told about misses too, with a null value.
				l.onEntryAccessed(this, key, rv);
			}
		}
		return rv;
	}

	@Override
	public synchronized long maxSize() {
		return maxSize;
	}

	@Override
	public synchronized long lastModified(K key) {
		long rv = 0;
		try {
			// File.lastModified gives 0 for a missing file, so 0 means either missing or failed.
			rv = new File(directory, fileNameFromKey(key)).lastModified();
		} catch (Throwable t) {
			AppLog.w(TAG, "Could not load timestamp for key \"" + key + "\"!",
			         t);
		}
		return rv;
	}

	@Override
	public synchronized boolean contains(K key) {
		boolean rv = false;
		try {
			// A null file name from fileNameFromKey makes the File constructor throw, which is
			// caught here, so the result is false.
			rv = new File(directory, fileNameFromKey(key)).exists();
		} catch (Throwable t) {
			AppLog.w(TAG, "Could not save timestamp for key \"" + key + "\"!",
			         t);
		}
		return rv;
	}

	@Override
	public String toString() {
		String rv;
		synchronized (this) {
			StringBuilder s = new StringBuilder();
			// The monitor is already held, so this inner lock is re-entrant and has no extra
			// effect.
			synchronized (this) {
				s.append(String.format("Cache[@%x] size: %d/%d",
				                       System.identityHashCode(this), size(), maxSize));
			}
			rv = s.toString();
		}
		return rv;
	}

}
