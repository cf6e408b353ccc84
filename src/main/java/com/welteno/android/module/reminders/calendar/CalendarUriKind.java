/*
 * Selects which calendar provider table CalendarUtils.getCalendarUri returns a URI for.
 */
package com.welteno.android.module.reminders.calendar;

public enum CalendarUriKind {
	CALENDAR, EVENT, REMINDER
}
