/*
 * Orders files by last-modified time, oldest first. trimToSize uses this order to evict the least
 * recently modified entries before newer ones.
 */
package com.welteno.android.core.util.cache;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator {

	final DiskCache cache;

	LastModifiedComparator(DiskCache cache) {
		this.cache = cache;
	}

	public int compareFiles(File lhs, File rhs) {
		long lhsModified = lhs.lastModified();
		long rhsModified = rhs.lastModified();
		// The difference is reduced to its sign rather than cast to int, which could overflow. For
		// 5000 against 3000 the result is 1.
		long diff = lhsModified - rhsModified;
		return (diff < 0) ? -1
		                  : (diff > 0) ? 1
		                               : 0;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Raw Comparator, so any argument that is not a File throws ClassCastException.
		return compareFiles((File)lhs, (File)rhs);
	}

}
