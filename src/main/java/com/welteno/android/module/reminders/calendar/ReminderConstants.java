/*
 * Shared date format and column keys; the KEY_ values are the column positions of the projection
 * in queryEventInstances, used as map keys when rows are matched.
 */
package com.welteno.android.module.reminders.calendar;

import java.text.SimpleDateFormat;

public class ReminderConstants {
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmm");
	public static final Integer KEY_EVENT_ID = 0;
	public static final Integer KEY_TITLE = 1;
	public static final Integer KEY_START = 2;
	public static final Integer KEY_END = 3;
	public static final Integer KEY_DESCRIPTION = 4;

}
