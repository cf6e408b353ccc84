/*
 * Writes reminder events into the selected device calendar and starts their removal.
 * addEventToCalendar builds the event row and hands it to insertEvent, which skips it when
 * CalendarEventManager.containsEvent finds a matching description; otherwise it inserts the event
 * and an alert reminder, then reloads the cache. loadProgramDetails starts the removal path:
 * ProgramDetailsCallback posts a message that CalendarUpdateHandler turns into
 * removeMatchingEvents. eventManager, cachedEvents and handler are static, so each new writer
 * replaces the ones the handler and the callback use.
 */
package com.welteno.android.module.reminders.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;

import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class CalendarWriter {
	public static final String TAG = CalendarWriter.class.getSimpleName();
	private Context context;
	/**
	 * Re-read from the preferences on every addEventToCalendar call; -1 means there is no usable
	 * calendar.
	 */
	private static int calendarId = -1;
	/**
	 * Static so that CalendarUpdateHandler can reach the manager without a writer reference.
	 */
	static CalendarEventManager eventManager;
	static List<ScheduledItem> cachedEvents;
	private CalendarUpdateHandler callback;
	/**
	 * Bound to the main looper, so CalendarUpdateHandler runs on the main thread whichever thread
	 * posts the message.
	 */
	static Handler handler;
	 
	//Insert new event with a 5 minute alert into the local android Calendar
    private void insertEvent(int calendarId, ContentValues event, List<ScheduledItem> cachedEvents) {        
    	// The duplicate check comes first: the event is inserted only when no instance in the next
    	// eight days has the same program number and serviceId in its first description paragraph.
    	ContentResolver cr = context.getContentResolver();
    	if (!eventManager.containsEvent(event, cachedEvents)){
    		            ContentValues value = null;
                        Uri calendarEvent = cr.insert(CalendarUtils.getCalendarUri(CalendarUriKind.EVENT), event);
                        // A null URI from insert means no row was written, and nothing further is
                        // attempted.
                        if (calendarEvent == null) return;
                        // The URI the provider returns ends in the new event id, which the
                        // reminder row must reference.
                        long eventID = Long.parseLong(calendarEvent.getLastPathSegment());
                        value = new ContentValues();
                        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                                 value.put(CalendarContract.Reminders.EVENT_ID, Long.valueOf(eventID));
                                 value.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                 value.put(CalendarContract.Reminders.MINUTES, 5);
                             
                        } else {
                                value.put(CalendarContract.Reminders.EVENT_ID, Long.valueOf(eventID));
                                value.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                value.put(CalendarContract.Reminders.MINUTES, 5);                              
                        }
                        // Inserted after the event so that its EVENT_ID refers to an existing row.
                        Uri calendarReminder = cr.insert(CalendarUtils.getCalendarUri(CalendarUriKind.REMINDER), value);
                        // Reloads the cache so that readers of getCachedEvents see the new event.
                        eventManager.reloadEvents();
                        Cursor cursor =	cr.query(calendarReminder, null, null, null, null);
                        if(!cursor.isClosed()){
                        	cursor.close();
                        }
                        AppLog.d(TAG,"add new event to google calendar");
                } 
    		else {
    			AppLog.d(TAG,"Event exist");
                	
    	} 	
    }
    
	/**
	 * Replaces the static manager, cache and handler shared by all writers; the handler is created
	 * here, so a writer must exist before any ProgramDetailsCallback posts to it.
	 */
	public CalendarWriter(Context context, List<ScheduledItem> cachedEvents, CalendarEventManager mEventManager) {
		this.context = context;
		CalendarWriter.cachedEvents = cachedEvents;
		eventManager = mEventManager;		
		callback = new CalendarUpdateHandler(this.context);
		handler = new Handler(Looper.getMainLooper(), callback);
		
	}	
		
	/**
	 * Builds the same URL as buildEventDescription but without its null-start fallback, so a null
	 * start time throws here. Removal finishes asynchronously once the recording query calls
	 * ProgramDetailsCallback.
	 */
	public void loadProgramDetails(ScheduledItem event) {
        String eventUrl = "http://tvguide.example/program-tv/" + event.getEventId() + "-" + CalendarUtils.toSlug(event.getId()) + "-"
                                + ReminderConstants.DATE_FORMAT.format(event.getStartTime())
                                + "#serviceId=" + event.getChannelId();

        RecordingQuery query = RecordingService.getInstance(context).getRecordings();
        HashSet<Integer> ids = new HashSet<Integer>();
        ids.add(event.getChannelId());
        // The callback carries the URL so it can build the description that removeMatchingEvents
        // compares.
        query.loadByIds(ids, 0, 1).addListener(new ProgramDetailsCallback(this, event, eventUrl));
    }

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void addEventToCalendar(ScheduledItem event, String recordingName) throws CalendarException {
		// Refreshes the static cache and the calendar id before each insert, so a calendar chosen
		// after construction is used.
		cachedEvents = eventManager.getCachedEvents();
		calendarId = CalendarUtils.findSelectedCalendarId(context);
		try {
			ContentValues value;
			String description = CalendarUtils.buildEventDescription(event, context);
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                 value = new ContentValues();
                 value.put("calendar_id", Integer.valueOf(calendarId));
                 // The " # " separator is what CalendarEventManager.loadEvents splits on to
                 // recover the item id.
                 value.put("title", recordingName + " # " + event.getId());
                 value.put("description", description);
                 value.put("dtstart", event.getStartTime().getTime());
                 value.put("dtend", event.getEndTime().getTime());
                 // Older providers take the timezone column; the later branch uses eventTimezone
                 // instead.
                 value.put("timezone", TimeZone.getDefault().getID());                                                         
                 value.put("hasAlarm", 1);
                 
         } else {
                 value = new ContentValues();
                 value.put("calendar_id", Integer.valueOf(calendarId));
                 value.put("title", recordingName + " # " + event.getId());
                 value.put("description", description);
                 value.put("eventTimezone", TimeZone.getDefault().getID());
                 value.put("dtstart", event.getStartTime().getTime());
                 value.put("dtend", event.getEndTime().getTime());                                    
                 value.put("hasAlarm", 1);                             
         }
		 	// The "Cannot find calendar" exception thrown here is caught below and rethrown
		 	// wrapped, so callers see it as the cause.
		 	if (calendarId != -1){
				insertEvent(calendarId, value, cachedEvents);
		 	}
		 	else {
		 		throw new CalendarException("Cannot find calendar");
		 	}
		} catch (Exception e) {
			// Every failure, the missing-calendar case included, leaves as a CalendarException
			// with the original exception as its cause.
			AppLog.e(TAG, e.getMessage().toString());
			e.printStackTrace();
			throw new CalendarException("add event to calendar exception: ", e);
		}
	}     
}
