/*
 * Declares a single predicate that tells whether a recording item and a scheduled item match.
 */
package com.welteno.android.module.reminders.calendar;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;

public interface EventMatcher {
	boolean matches(RecordingItem recordingItem, ScheduledItem scheduledItem);
}
