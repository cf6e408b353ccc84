/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * leaves out: calendars, events, reminders and the instances/when/<begin>/<end> view, kept in an
 * SQLite database of its own. One calendar is there from the start, owned by the device's Google
 * account.
 */
package stubs.shell;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class CalendarStandIn extends ContentProvider {
	public static final String AUTHORITY = "com.android.calendar";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT, account_name TEXT, account_type TEXT)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, timezone TEXT, hasAlarm INTEGER)");
		db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
		ContentValues calendar = new ContentValues();
		calendar.put("calendar_displayName", "TV");
		calendar.put("account_name", HostDevice.GOOGLE_ACCOUNT);
		calendar.put("account_type", "com.google");
		db.insert("calendars", null, calendar);
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getPathSegments().get(0);
		if (!table.equals("calendars") && !table.equals("events") && !table.equals("reminders")) {
			throw new IllegalArgumentException("unknown calendar uri " + uri);
		}
		return table;
	}

	/** Adds "_id = <id>" to the selection of an item uri such as events/7. */
	private static String where(Uri uri, String selection) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 2) {
			return selection;
		}
		String id = "_id = " + Long.parseLong(segments.get(1));
		return selection == null ? id : "(" + selection + ") AND " + id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		if (segments.get(0).equals("instances")) {
			// instances/when/<begin>/<end>: the events that overlap the range, one instance each
			String instances = "(SELECT _id AS event_id, calendar_id, title, description, dtstart, dtend,"
					+ " dtstart AS begin, dtend AS \"end\", dtstart / 86400000 AS startDay,"
					+ " (dtstart % 86400000) / 60000 AS startMinute FROM events WHERE dtend >= "
					+ Long.parseLong(segments.get(2)) + " AND dtstart <= " + Long.parseLong(segments.get(3)) + ")";
			// startDay here counts whole UTC days since the epoch, and startMinute counts UTC
			// minutes after midnight. Android's calendar provider instead gives the Julian day and
			// the minute in the local time zone. For example, dtstart 90000000 gives startDay 1
			// and startMinute 60.
			return db.query(instances, projection, selection, selectionArgs, null, null, sortOrder);
		}
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table(uri)), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
