/*
 * Checked exception thrown when a reminder cannot be added to the calendar, optionally carrying
 * the underlying cause.
 */
package com.welteno.android.module.reminders.calendar;

public class CalendarException extends Exception {
	private static final long serialVersionUID = 6900913719862870839L;

	public CalendarException(String string) {
		super(string);
	}

	public CalendarException(String string, Throwable e) {
		super(string, e);
	}

}
