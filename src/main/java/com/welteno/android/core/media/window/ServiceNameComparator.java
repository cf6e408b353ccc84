/*
 * Orders recordings by name with String.compareTo, putting null items before non-null ones and
 * null names before non-null names. The comparison is case-sensitive by UTF-16 code unit, so "Zed"
 * sorts before "abc".
 */
package com.welteno.android.core.media.window;

import com.welteno.android.core.data.RecordingItem;

import java.util.Comparator;

public class ServiceNameComparator implements Comparator<RecordingItem> {

	@Override
	public int compare(RecordingItem lht, RecordingItem rht) {
		return compareNames(lht, rht);
	}

	public int compareNames(RecordingItem lht, RecordingItem rht) {
		int result;
		if (lht == rht) {
			result = 0;
		} else if (lht == null || rht == null) {
			result = lht != null ? 1 : -1;
		} else {
			String leftName = lht.getName();
			String rightName = rht.getName();
			if (leftName == rightName) {
				result = 0;
			} else if (leftName == null || rightName == null) {
				result = leftName != null ? 1 : -1;
			} else {
				result = leftName.compareTo(rightName);
			}
		}

		return result;
	}

}
