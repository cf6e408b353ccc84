/*
 * Orders ScheduledItems by ascending start time via Date.compareTo;
 * ReminderListAdapter.setReminders sorts with it.
 */
package com.welteno.android.module.reminders;

import com.welteno.android.core.data.ScheduledItem;

import java.util.Comparator;

/**
 * Compares two reminders by start time.
 * 
 */
class ReminderDateComparator implements Comparator<ScheduledItem> {

	public int compare(ScheduledItem reminder1, ScheduledItem reminder2) {
		return reminder1.getStartTime().compareTo(reminder2.getStartTime());
	}

}
