/*
 * Entry point for reminders: it owns a CalendarEventManager, whose constructor loads the cache
 * synchronously, and a CalendarWriter built around that manager. Adding a reminder goes straight
 * to the writer. Removal is started through loadProgramDetails and completes later on the main
 * thread. hasReminder checks only the cached list.
 */
package com.welteno.android.module.reminders.calendar;

import android.content.Context;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class ReminderDelegate {
    private CalendarWriter calendarWriter;
    private CalendarEventManager eventManager;
    private Context context;
    private List<ScheduledItem> events = new ArrayList<ScheduledItem>();
	
	public ReminderDelegate(Context context) {
		this.context = context;
        this.eventManager = new CalendarEventManager(context);
        this.calendarWriter = new CalendarWriter(context, events, eventManager);
	}
	
	public List<ScheduledItem> getEvents(){
		return eventManager.getCachedEvents();
	}

	public void removeReminder(Context activity, ScheduledItem eventAsset) {
		events = eventManager.getCachedEvents();
		AppLog.i("REMINDER_TAG", "Remove reminder" + eventAsset.toString() );
		calendarWriter.loadProgramDetails(eventAsset);
		events = eventManager.getCachedEvents();

	}
	
	/**
	 * The cache is read before the insert; if it was empty, the manager and writer are rebuilt and
	 * reloaded, which also resets the static state that CalendarWriter shares.
	 */
	public void addReminder(Context activity, RecordingItem recordingItem, ScheduledItem eventAsset, String sourceTag) throws CalendarException {
		events = eventManager.getCachedEvents();
        AppLog.i("REMINDER_TAG", "ReminderDelegate Add Reminder eventAsset ID:" + eventAsset.toString() );
		calendarWriter.addEventToCalendar(eventAsset, recordingItem.getName());
		if (events.size() == 0) {
			this.eventManager = new CalendarEventManager(activity);
	        this.calendarWriter = new CalendarWriter(activity, eventManager.getCachedEvents(), eventManager);
			reloadEvents();
			events = getEvents();
		} 
	}		
	
	/**
	 * Matches on both event id and item id against the cache, so the answer reflects the last
	 * reload.
	 */
	public boolean hasReminder(RecordingItem recordingItem, ScheduledItem eventAsset) {
		boolean hasReminder = false;
		events = eventManager.getCachedEvents();
		for (ScheduledItem event : events) {
			if (event.getEventId() == eventAsset.getEventId() && event.getId().equals(eventAsset.getId())) {
				hasReminder = true;
				break;
			}
		}
		return hasReminder;
	}

	public void reloadEvents() {
		eventManager.reloadEvents();
		
	}
}
