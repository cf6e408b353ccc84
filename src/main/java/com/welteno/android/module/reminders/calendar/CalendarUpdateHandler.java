/*
 * Handles a CALENDAR_UPDATE_HANDLER message on the handler that CalendarWriter creates. The
 * message's obj is a title/description map built by ProgramDetailsCallback, and it becomes a call
 * that deletes the matching calendar event through CalendarWriter's static manager. For any other
 * message code it returns false.
 */
package com.welteno.android.module.reminders.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class CalendarUpdateHandler implements Handler.Callback {
	
	Context context;
	
	public CalendarUpdateHandler(Context context) {
		this.context = context;
	}
	
    public static final int CALENDAR_UPDATE_HANDLER = 99;

	
	@Override
	public boolean handleMessage(Message msg) {
		boolean result = false;
		switch (msg.what) {
			case CALENDAR_UPDATE_HANDLER:
				ContentValues value = new ContentValues();
	            ContentResolver cr = context.getContentResolver();

				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				value.put("title", map.get("title"));
				value.put("description", map.get("description"));
				//remove the matching event from the calendar
				CalendarWriter.eventManager.removeMatchingEvents(value, cr, CalendarWriter.cachedEvents);
				result = true;
			default:
				break;
		}
		return result;
	}

}
