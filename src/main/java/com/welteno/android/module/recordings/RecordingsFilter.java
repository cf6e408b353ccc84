/*
 * Filter choices that RecordingProgressFormatter.filterFor turns into a Filter for the adapter.
 */
package com.welteno.android.module.recordings;

public enum RecordingsFilter {
	ALL, RECORDED, NOT_VIEWED, VIEWED, PLANNED;
}
