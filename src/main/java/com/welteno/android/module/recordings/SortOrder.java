/*
 * Sort keys that RecordingProgressFormatter.comparatorFor maps to comparators; setSortAndFilter
 * falls back to TIME.
 */
package com.welteno.android.module.recordings;

public enum SortOrder {
	TIME, NAME, CHANNEL, GENRE
}
