/*
 * Persists recording requests in one SQLite table, recordings, whose rows are keyed by an
 * auto-assigned integer id. Each public method opens its own database and closes it before
 * returning, so no connection is held between calls. Saves and deletes first resolve a request
 * through findOrCreateEntry, which turns any request into an entry and, when it has no id, looks
 * up a row with the same channel name, start time and duration. That triple is what makes a
 * repeated save update a row rather than add a duplicate. saveAll and deleteAll run their whole
 * loop in one transaction.
 */
package com.welteno.android.core.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welteno.android.core.data.RecordingState;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

class RecordingsDatabase extends SQLiteOpenHelper {

	/**
	 * Fixed database file name, schema version 1.
	 */
	public RecordingsDatabase(Context context) {
		super(context, "com.welteno.android.module.recordings.scheduler.db", null, 1);
	}
	
	// Looks up the database identifier of a not yet persisted entry; opens its own database when none is given
	private RecordingRequestEntry findOrCreateEntry(RecordingRequest o, SQLiteDatabase db) {
		RecordingRequestEntry entry;
		if(o instanceof RecordingRequestEntry) {
			entry = (RecordingRequestEntry)o;
		} else {
			entry = new RecordingRequestEntry(o);
		}
		// When the caller passes no database, this method opens a readable one and closes it in
		// the outer finally. A database the caller passes in is left open for the caller.
		final boolean isRoot = db==null;
		try {
			if(entry.getDatabaseId()==-1L) {
				Cursor c = null;
				try {
					if(isRoot) {
						db = getReadableDatabase();
					}
					// The start time must not be null, or getTime throws. The limit of "1" takes
					// the first matching row if there are several.
					c = db.query("recordings", new String[] { "databaseIdentifier" }, "channelName = ? AND scheduledStartTime = ? AND scheduledDurationMs = ?", new String[] { entry.getChannelName(), String.valueOf(entry.getStartTime().getTime()), String.valueOf(entry.getDuration()) }, null, null, null, "1");
					// With no match the id stays -1, so callers insert a new row.
					if(c.moveToFirst()) {
						entry.setId(c.getLong(0));
					}
				} finally {
					if(c!=null) {
						c.close();
					}
				}
			}
		} finally {
			if(isRoot&&db!=null) {
				db.close();
			}
		}
		return entry;
	}
	
    /**
     * Returns the stored entry carrying its database id, or null for a null request. A null start
     * time or timestamp is stored as 0. A null state throws on toString.
     */
    public RecordingRequest save(RecordingRequest entry) {
    	RecordingRequestEntry result = null;
    	if(entry!=null) {
    		SQLiteDatabase db = null;
        	try {
        		db = getWritableDatabase();
        		result = findOrCreateEntry(entry, db);
        		
        		ContentValues v = new ContentValues(8);
        		v.put("name", result.getId());
        		v.put("channelName", result.getChannelName());
        		v.put("scheduledDurationMs", result.getDuration());
        		Date date = result.getStartTime();
        		v.put("scheduledStartTime", date!=null?date.getTime():0L);
        		v.put("state", result.getState().toString());
        		date = result.getTimestamp();
        		v.put("timestamp", date!=null?date.getTime():0L);
        		v.put("channelId", result.getChannelId());
        		v.put("remoteIdentifier", entry.getTitle());
        		// A known id updates that row. Otherwise the insert's returned row id becomes the
        		// entry's id, which SQLiteDatabase reports as -1 on failure.
        		if(result.getDatabaseId()!=-1L) {
        			db.update("recordings", v, "databaseIdentifier = ?", new String[] { String.valueOf(result.getDatabaseId()) });
        		} else {
        			result.setId(db.insert("recordings", null, v));
        		}
        	} finally {
        		if(db!=null) {
        			db.close();
        		}
        	}
    	}
    	return result;
    }
	
	/**
	 * A null list returns null. An empty list returns an empty list without opening the database.
	 * Otherwise it returns the stored entries in input order.
	 */
	public List<RecordingRequest> saveAll(List<RecordingRequest> l) {
		List<RecordingRequest> result = null;
		if(l!=null) {
			result = new LinkedList<RecordingRequest>();
			if(!l.isEmpty()) {
				SQLiteDatabase db = null;
				try {
					db = getWritableDatabase();
					try {
						db.beginTransaction();
						for(RecordingRequest entry : l) {
							RecordingRequestEntry e = findOrCreateEntry(entry, db);
							
							ContentValues v = new ContentValues(8);
							v.put("name", e.getId());
							v.put("channelName", e.getChannelName());
							v.put("scheduledDurationMs", e.getDuration());
							Date date = e.getStartTime();
							v.put("scheduledStartTime", date!=null?date.getTime():0L);
							v.put("state", e.getState().toString());
							date = e.getTimestamp();
							v.put("timestamp", date!=null?date.getTime():0L);	
							v.put("channelId", e.getChannelId());
							v.put("remoteIdentifier", entry.getTitle());
							if(e.getDatabaseId()!=-1L) {
								db.update("recordings", v, "databaseIdentifier = ?", new String[] { String.valueOf(e.getDatabaseId()) });
							} else {
								e.setId(db.insert("recordings", null, v));
							}
							result.add(e);
						}
						// Reached only if every row succeeded; on any exception, endTransaction
						// rolls back the whole batch.
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				} finally {
					if(db!=null) {
						db.close();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Removes every row; the table and its index remain.
	 */
	public void clearAll() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.delete("recordings", null, null);
		} finally {
			if(db!=null) {
				db.close();
			}
		}
	}
	
	/**
	 * Cursor indexes follow the projection order: 0 id, 1 name, 2 channelName, 3 duration, 4
	 * start, 5 state, 6 channelId, 7 timestamp, 8 remoteIdentifier. The state text is parsed with
	 * RecordingState.valueOf, which throws for a name it does not know.
	 */
	public List<RecordingRequest> loadAll() {
		List<RecordingRequest> list = new LinkedList<RecordingRequest>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getReadableDatabase();
			c = db.query("recordings", new String[] { "databaseIdentifier", "name", "channelName", "scheduledDurationMs", "scheduledStartTime", "state", "channelId", "timestamp", "remoteIdentifier" }, null, null, null, null, null);
			if(c.moveToFirst()) {
				do {
					list.add(new RecordingRequestEntry(c.getLong(0), c.getString(8), c.getString(1), c.getString(2), c.getInt(6), RecordingState.valueOf(c.getString(5)), new Date(c.getLong(4)), c.getLong(3), new Date(c.getLong(7))));
				} while(c.moveToNext());
			}
		} finally {
			if(c!=null) {
				c.close();
			}
			if(db!=null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns true only when a row was actually deleted; a request with no matching row gives
	 * false.
	 */
	public boolean delete(RecordingRequest o) {
		boolean result = false;
		if(o!=null) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				RecordingRequestEntry e = findOrCreateEntry(o, db);
				if(e.getDatabaseId()!=-1L) {
					result = db.delete("recordings", "databaseIdentifier = ?", new String[] { String.valueOf(e.getDatabaseId()) })>0;
				}
			} finally {
				if(db!=null) {
					db.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns false for a null list and true for an empty one. Otherwise it returns true only if
	 * every item matched a row and a row was deleted for each.
	 */
	public boolean deleteAll(List<RecordingRequest> l) {
		boolean result = true;
		if(l!=null) {
			if(!l.isEmpty()) {
				SQLiteDatabase db = null;
				try {
					db = getWritableDatabase();
					try {
						db.beginTransaction();
						result = true;
						for(RecordingRequest request : l) {
							RecordingRequestEntry e = findOrCreateEntry(request, db);
							if(e.getDatabaseId()!=-1L) {
								// The delete is written before && result, so it still runs after
								// an earlier miss. Every row that is found is deleted and
								// committed even when the overall result is false.
								result = db.delete("recordings", "databaseIdentifier = ?", new String[] { String.valueOf(e.getDatabaseId()) })>0 && result;
							} else {
								result = false;
							}
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				} finally {
					if(db!=null) {
						db.close();
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String table = 
				"CREATE TABLE recordings(" +
				"databaseIdentifier INTEGER PRIMARY KEY ASC," +
				"name TEXT NOT NULL," +
				"channelName TEXT NOT NULL," +
				"scheduledStartTime INTEGER NOT NULL," +
				"scheduledDurationMs INTEGER NOT NULL," +
				"state TEXT NOT NULL," +
				"channelId INTEGER NOT NULL," +
				"timestamp INTEGER NOT NULL," +
				"remoteIdentifier TEXT" +
				")";
		db.execSQL(table);
		// The index covers the channel, start and duration lookup done in findOrCreateEntry.
		db.execSQL("CREATE INDEX recordings_index ON recordings(channelName,scheduledStartTime,scheduledDurationMs)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
