/*
 * Receives the result of the recording lookup started by CalendarWriter.loadProgramDetails and
 * forwards a removal request to CalendarWriter's main-thread handler. It treats the first returned
 * item as a RecordingItem, builds a title and a description that begins with the stored event URL,
 * and posts both as a CALENDAR_UPDATE_HANDLER message.
 */
package com.welteno.android.module.reminders.calendar;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

class ProgramDetailsCallback implements ResultListener {
	final ScheduledItem program;
	final CalendarWriter owner;
	final String description;

	ProgramDetailsCallback(CalendarWriter owner, ScheduledItem program, String desc) {
		this.owner = owner;
		this.program = program;
		this.description = desc;
	}

	@Override
	public void onResult(AsyncResult<? extends Identifiable> result) {
		try {
			List<? extends Identifiable> results = result.getItems();
			// With no items nothing is posted, but the result is still destroyed; a
			// TimeoutException skips destroy and is only logged.
			if (results != null && !results.isEmpty()) {
				Identifiable r = results.get(0);
				RecordingItem recording = (RecordingItem) r;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", recording.getName() + " " + program.getId());
				// The URL forms the first paragraph, the only part the removal match compares.
				map.put("description", description + "\n\n" + program.getDescription());
				CalendarWriter.handler.obtainMessage(CalendarUpdateHandler.CALENDAR_UPDATE_HANDLER, map).sendToTarget();
			}
			result.destroy();
		} catch (TimeoutException e) {
			AppLog.e(CalendarWriter.TAG, e.getMessage());
		}
	}
}
