/*
 * Holds one calendar row, with its numeric id, display name and account name, as built by
 * CalendarUtils.queryCalendars; only the id and the name have getters.
 */
package com.welteno.android.module.reminders.calendar;

public class CalendarEntry {
	private int id;
	private String displayName;
	private String accountName;
	
	public CalendarEntry(int id, String displayName, String accountName) {
		this.id = id;		
		this.displayName = displayName;
		this.accountName = accountName;
	}
	
	public String getDisplayName(){
		return displayName;
	}
	public int getId() {
		return id;
	}
}
