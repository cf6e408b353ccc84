/*
 * Reads the app's reminder events back out of the device calendar, and finds or deletes the one
 * that matches a given description. Every query goes through queryEventInstances, which lists
 * instances in the selected calendar over the coming eight days. loadEvents turns those rows into
 * ReminderEvent items. containsEvent and removeMatchingEvents pass the cursor to
 * scanCursorForEvent, which checks each row with matchEventAt and isSameEvent. The context and
 * calendar id are static, so the Context constructor must run before any static query, and each
 * new instance replaces both for all callers.
 */
package com.welteno.android.module.reminders.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.text.format.DateUtils;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.MultiValueMap;
import com.welteno.android.module.reminders.ReminderEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class CalendarEventManager {
    /**
     * Calendar to read from, set by the Context constructor from the saved preference; it is -1
     * when no valid calendar is selected, and the selection then filters on -1.
     */
    static long calendarId;
    public static final String TAG = CalendarEventManager.class.getSimpleName();
    /**
     * Static, so loadEvents and containsEvent use the context of the most recently constructed
     * manager; if only the no-argument constructor has run, it stays null.
     */
    private static Context context;
    /**
     * Holds the last list stored by reloadEvents or by EventLoadTask's post-execute step; the
     * field is replaced with a new list, not changed in place.
     */
    List<ScheduledItem> cachedEvents = new ArrayList<ScheduledItem>();
    
    /**
     * Leaves the static context and calendar id as they are and loads nothing.
     */
    public CalendarEventManager() {
    	
    }
    
    /**
     * Order matters: context must be set before findSelectedCalendarId and before reloadEvents,
     * whose background load reads the static context and calendarId.
     */
    public CalendarEventManager(Context context1) {
    	context = context1;
    	calendarId = CalendarUtils.findSelectedCalendarId(context);
    	reloadEvents();
    	
    }
    
    /**
     * Queries the instances-by-time table, where the two ids appended to the URI are the begin and
     * end of the window in epoch milliseconds. Rows come back in the projection order that the
     * ReminderConstants KEY_ values index, sorted by start day and then start minute. The caller
     * owns the cursor and must close it.
     */
    private static Cursor queryEventInstances(ContentResolver cr) {
        // Construct the query with the desired date range.
        Uri.Builder builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();
        Date date = new Date();
        long now = date.getTime();
        // we load events for next 8 days
        long monthFromNow = now + DateUtils.DAY_IN_MILLIS * 8;
        ContentUris.appendId(builder, now);
        ContentUris.appendId(builder, monthFromNow);
        // Submit the query
        String cal = "calendar_id=";
        String[] projection = new String[] { Instances.EVENT_ID, Instances.TITLE, Instances.DTSTART, Instances.DTEND,
                Events.DESCRIPTION };
        Cursor cur;
        // Newer platforms name the column calendar_id on the instances table; older ones need the
        // qualified Calendars._id column in the selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cur = cr.query(builder.build(), projection, cal + calendarId, null, "startDay ASC, startMinute ASC");
        } else {
            cal = "Calendars._id=";
            cur = cr.query(builder.build(), projection, cal + calendarId, null, "startDay ASC, startMinute ASC");
        }
        return cur;
    }

    /**
     * Builds one ReminderEvent for each distinct (serviceId, program number) pair found in the
     * first paragraph of an instance's description, and skips calendar entries with no serviceId
     * marker. Example: a first paragraph ending in 123-slug-...#serviceId=7 gives count 123 and
     * index 7.
     */
    public static List<ScheduledItem> loadEvents() {
        List<ScheduledItem> events = new ArrayList<ScheduledItem>();
        Cursor cur = queryEventInstances(context.getContentResolver());
        MultiValueMap<Integer, Integer> serviceIds = new MultiValueMap<Integer, Integer>();
        try {
        while (cur.moveToNext()) {
            // Get the field values
            String rawDescription = cur.getString(4);
            // Descriptions are written by CalendarUtils.buildEventDescription as URL, blank line,
            // text; split always yields at least one element, so description[0] exists even for a
            // null description.
            String[] description = (rawDescription == null ? "" : rawDescription).split("\n\n");
            final String eventUrl = description[0];
            if (eventUrl.contains("#serviceId=")) {
                String originalTitle = cur.getString(1);
                String title;
                // Titles are written as recordingName + " # " + item id, and only the second piece
                // is kept: "Film # abc" gives "abc", and any further " # " pieces are dropped.
                if (originalTitle.contains(" # ")) {
                    String[] titleParts = originalTitle.split(" # ");
                    title = titleParts[1];
                } else {
                    title = originalTitle;
                }
                long beginTime = cur.getLong(2);
                long endTime = cur.getLong(3);
                // Duration in milliseconds, taken from the instance's begin and end.
                long duration = endTime - beginTime;
                String videoName = eventUrl.substring(eventUrl.indexOf("http://tvguide.example/program-tv/") + "http://tvguide.example/program-tv/".length());
                // The program number is the digits before the first '-' after the URL prefix; a
                // non-numeric value throws NumberFormatException out of loadEvents.
                int count = Integer.valueOf(videoName.split("-")[0]);
                // The serviceId is everything after the marker up to the end of the first
                // paragraph, so it must be the last item in that paragraph.
                int index = Integer.valueOf(eventUrl.substring(eventUrl.indexOf("#serviceId=") + "#serviceId=".length()));
                String desc = "";
                if (description.length > 1) {
                	desc = description[1];
                }

                // Rows arrive in start order, so the earliest instance of a repeated (index,
                // count) pair is kept and later ones are skipped.
                boolean add = true;
                if (serviceIds.containsKey(index)) {
                    List<Integer> countList = serviceIds.get(index);
                    add = !countList.contains(count);
                }
                if (add) {
                    serviceIds.put(index, count);
                    events.add(new ReminderEvent(count, title, beginTime, duration, index, desc));
                }
            }
        }
        } finally {
        // Runs even when parsing throws, so the cursor is closed on every path.
        if (!cur.isClosed()) {
            cur.close();
        }
        }
		return events;
	}	
    
    /**
     * Walks the cursor, copies its five columns as strings keyed 0 to 4 (the ReminderConstants
     * keys), and stops at the first row matchEventAt accepts. It returns false when no row matches
     * or the cursor is empty, and always closes cur.
     */
    private static boolean scanCursorForEvent(ContentResolver cr, Cursor cur, Map<Integer, String> event, boolean removeIfFound, List<ScheduledItem> cachedEvents) {
        boolean result = false;
        try {
        while (cur.moveToNext()) {
            HashMap<Integer, String> map = new HashMap<Integer, String>();
            map.put(0, cur.getString(0));
            map.put(1, cur.getString(1));
            map.put(2, cur.getString(2));
            map.put(3, cur.getString(3));
            map.put(4, cur.getString(4));
            result = matchEventAt(cr, map, event, removeIfFound, 0, cachedEvents);
            if (result) {
                break;
            }
        }
        } finally {
        if (!cur.isClosed()) {
            cur.close();
        }
        }
		 Cursor cursor =	cr.query(CalendarUtils.getCalendarUri(CalendarUriKind.EVENT), null, null, null, null);
		 if(!cursor.isClosed()){
		 	cursor.close();
		 }
        
        return result;
    }

    /**
     * Recursively checks each key of event against the same column of the cursor row, comparing
     * only the first paragraph of each through isSameEvent; position counts the keys checked so
     * far. Reaching keys.size() means every key matched, so an empty event map matches the first
     * row. On a match with removeIfFound set, the calendar event found through the row's EVENT_ID
     * column is deleted.
     */
    private static boolean matchEventAt(ContentResolver cr, HashMap<Integer, String> eventFromCursor, Map<Integer, String> event, boolean removeIfFound,
            int position, List<ScheduledItem> cachedEvents) {
        List<Integer> keys = new ArrayList<Integer>(event.keySet());
        // A null cursor value fails the match before split is reached.
        if ((position != keys.size()) && eventFromCursor.get(keys.get(position)) != null && isSameEvent(event.get(keys.get(position)).split("\n\n")[0], eventFromCursor.get(keys.get(position)).split("\n\n")[0])) {
            return matchEventAt(cr, eventFromCursor, event, removeIfFound, position + 1, cachedEvents);
        } else if (position == keys.size()) {
            AppLog.d(TAG, "Event exist");
            if (removeIfFound) {
                final long eventID = Long.valueOf(eventFromCursor.get(ReminderConstants.KEY_EVENT_ID));
                Uri uri = ContentUris.withAppendedId(CalendarUtils.getCalendarUri(CalendarUriKind.EVENT), eventID);
               cr.delete(uri, null, null);
               AppLog.d(TAG, "Event deleted from calendar");
            }
            return true;
        } else
            return false;
    }

    /**
     * Two first paragraphs count as the same reminder when their program numbers (digits before
     * the first '-' after the URL prefix) and serviceIds agree; the slug and date are ignored.
     * Example: 123-a-...#serviceId=7 and 123-b-...#serviceId=7 match, while 124 with serviceId 7
     * does not. Returns false when tested has no serviceId marker.
     */
    private static boolean isSameEvent(String originalUrl, String tested) {
        boolean result = false;
        if (tested.contains("#serviceId=")) {

            int originalCount = Integer.valueOf(originalUrl.substring(originalUrl.indexOf("http://tvguide.example/program-tv/") + "http://tvguide.example/program-tv/".length()).split("-")[0]);
            int originalIndex = Integer.valueOf(originalUrl.substring(originalUrl.indexOf("#serviceId=") + "#serviceId=".length()));
            int count = Integer.valueOf(tested.substring(tested.indexOf("http://tvguide.example/program-tv/") + "http://tvguide.example/program-tv/".length()).split("-")[0]);
            int index = Integer.valueOf(tested.substring(tested.indexOf("#serviceId=") + "#serviceId=".length()));
            if (originalCount == count && originalIndex == index) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Deletes the first instance in the query window whose first description paragraph matches
     * event's, then reloads the cache whether or not anything was deleted. Only the description
     * value of event is read. Returns whether a match was found.
     */
    public boolean removeMatchingEvents(ContentValues event, ContentResolver cr, List<ScheduledItem> cachedEvents) {
        Cursor cur = queryEventInstances(cr);
        String desc = (String) event.get(Events.DESCRIPTION);;
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(ReminderConstants.KEY_DESCRIPTION, desc);
        boolean ret = scanCursorForEvent(cr, cur, map, true, cachedEvents);
        reloadEvents();
        return ret;
    }
    
	 //verify if in calendar exist movie. So you cant duplicate movie in your calendar
 	public boolean containsEvent(ContentValues event, List<ScheduledItem> cachedEvents) {		
 		// Uses the static context rather than a passed resolver and never deletes; only events
 		// inside the eight-day window can be found.
 		ContentResolver cr = context.getContentResolver();
 		Cursor cur = queryEventInstances(cr);
 		Map<Integer, String> map = new HashMap<Integer, String>();
 		map.put(ReminderConstants.KEY_DESCRIPTION, event.getAsString(Events.DESCRIPTION));
 		return scanCursorForEvent(cr, cur, map, false, cachedEvents);
 	}

	/**
	 * Returns the field's current list object; a later reload replaces the field, so earlier
	 * callers keep the old list.
	 */
	public List<ScheduledItem> getCachedEvents() {
		return cachedEvents;
	}
	
	/**
	 * get() blocks the calling thread until loadEvents finishes on the task's worker thread. On
	 * interruption or a load failure, the error is logged and the previous cachedEvents stays in
	 * place.
	 */
	public void reloadEvents() {
		try {
			cachedEvents = new EventLoadTask(this).execute("").get();
		} catch (InterruptedException e) {
			AppLog.e(TAG, e.getMessage());
		} catch (ExecutionException e) {
			AppLog.e(TAG, e.getMessage());
		}
		
	}
}
