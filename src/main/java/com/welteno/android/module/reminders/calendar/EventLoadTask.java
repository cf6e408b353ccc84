/*
 * Runs CalendarEventManager.loadEvents on AsyncTask's worker thread, then stores the result in the
 * owning manager's cachedEvents on the main thread. The protected hooks let a subclass change the
 * loading or the delivery without overriding the AsyncTask callbacks.
 */
package com.welteno.android.module.reminders.calendar;

import android.os.AsyncTask;

import com.welteno.android.core.data.ScheduledItem;

import java.util.List;

class EventLoadTask extends AsyncTask<String, Void, List<ScheduledItem>> {
	final CalendarEventManager eventManager;

	EventLoadTask(CalendarEventManager eventManager) {
		super();
		this.eventManager = eventManager;
	}

	@Override
	protected List<ScheduledItem> doInBackground(String... params) {
		return loadEventsInBackground(params);
	}

	@Override
	protected void onPostExecute(List<ScheduledItem> calendarEvents) {
		onEventsLoaded(calendarEvents);
	}

	protected List<ScheduledItem> loadEventsInBackground(String... params) {
		return CalendarEventManager.loadEvents();
	}

	protected void onEventsLoaded(List<ScheduledItem> calendarEvents) {
		eventManager.cachedEvents = calendarEvents;
		// AsyncTask's own onPostExecute does nothing, so this call has no further effect.
		super.onPostExecute(calendarEvents);
	}
}
