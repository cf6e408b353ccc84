/*
 * Mutable holder that groupServices fills before applyGrouping publishes it as a whole: item lists
 * by group key, titles and subtitles by channel id, and tag names by source type. The final fields
 * keep each reference fixed.
 */
package com.welteno.android.core.media.window;

import android.util.SparseArray;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupedServices {
	protected final Map<GroupKey, List<RecordingItem>> servicesByKey;
	protected final SparseArray<String> subtitles;
	protected final SparseArray<String> titles;
	protected final Map<SourceType, Set<String>> namesByType;

	public GroupedServices() {
		servicesByKey = new HashMap<GroupKey, List<RecordingItem>>();
		subtitles = new SparseArray<String>();
		titles = new SparseArray<String>();
		namesByType = new HashMap<SourceType, Set<String>>();

	}
}
