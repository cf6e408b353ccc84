/*
 * Wraps the SQLite table of resume bookmarks, keyed by the pair of bookmark type and asset id.
 * open must run before any query or write, because it creates the helper and obtains the writable
 * database. Each open is balanced by a release, and the helper is closed only when that count
 * reaches zero. Writes behave as an upsert: an update is tried first, and a row is inserted only
 * when nothing matched. Assertions fail when more than one row shares a key.
 */
package com.welteno.android.core.media.resume;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welteno.android.core.util.AppLog;

import junit.framework.Assert;

public class ResumeDatabase {

	private SQLiteDatabase database;
	private ResumeDbHelper helper;
	/**
	 * Number of open calls not yet matched by release.
	 */
	private volatile int openCount = 0;

	public ResumeBookmark queryBookmark(int type, String asset) {
		ResumeBookmark bookmark = null;
		// Passing null for the columns selects every column, which fromCursor needs.
		Cursor cursor = database.query("PLAYER_RESUME_BOOKMARK_TABLE", null, "KEY_RESUME_BOOKMARK_TYPE=? AND "
				+ "KEY_RESUME_BOOKMARK_ASSET_ID=?", new String[] { String.valueOf(type), asset }, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				// Don't expect other result
				Assert.assertTrue("Reminder database is not cohesive", cursor.getCount() == 1);
				// Only the first row is mapped. A second row with the same key fails the assertion
				// above instead of being returned.
				bookmark = BookmarkMapper.fromCursor(cursor);
			}
		} finally {
			cursor.close();
		}
		return bookmark;
	}

	/**
	 * Each release undoes one open. The database field keeps its closed instance, and the next
	 * open replaces it because isOpen then reports false.
	 */
	public void release() {
		// Remove reference if all release methods are being called
		if (--openCount == 0) {
			// Close database
			helper.close();
			helper = null;
		}
	}

	public void open(Context context) {
		if (helper == null) {
			helper = new ResumeDbHelper(this, context);
		}
		// Closing the helper also closes the database, so after a full release the database is
		// fetched again here.
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		openCount++;
	}

	public void insertBookmark(ResumeBookmark bookmark) {
		// Update the existing bookmark, insert one if there was none
		if (updateBookmark(bookmark) == 0) {
			ContentValues values = BookmarkMapper.toContentValues(bookmark);
			// insertOrThrow raises an SQLException when the insert fails, rather than returning
			// -1.
			database.insertOrThrow("PLAYER_RESUME_BOOKMARK_TABLE", null, values);
		}
	}

	public int updateBookmark(ResumeBookmark bookmark) {
		int updatedCount = 0;
		ContentValues values = BookmarkMapper.toContentValues(bookmark);
		updatedCount = database.update("PLAYER_RESUME_BOOKMARK_TABLE", values, "KEY_RESUME_BOOKMARK_TYPE=? AND "
				+ "KEY_RESUME_BOOKMARK_ASSET_ID=?", new String[] { String.valueOf(bookmark.getType()),
				bookmark.getAssetId() });
		Assert.assertTrue("ResumeBookmark DB is not cohesive. It has minimum two items with the same id",
				updatedCount <= 1);
		return updatedCount;
	}

	public void deleteExpired() {
		// Thirty days in milliseconds: 1000 * 3600 * 24 * 30 = 2,592,000,000. This exceeds the int
		// range, which is why the first factor is a long literal.
		long MONTH = 1000L * 3600 * 24 * 30;
		long currentTime = System.currentTimeMillis();
		// If the created date before month
		long expiredDate = (currentTime - MONTH);

		final int deletedCount = database.delete("PLAYER_RESUME_BOOKMARK_TABLE", "KEY_RESUME_BOOKMARK_CREATED_TIME< ?",
				new String[] { String.valueOf(expiredDate) });
		AppLog.i("AWA", "Removed count:" + deletedCount);
	}

	public void deleteBookmark(int type, String assetId) {
		database.delete("PLAYER_RESUME_BOOKMARK_TABLE", "KEY_RESUME_BOOKMARK_TYPE=? AND "
				+ "KEY_RESUME_BOOKMARK_ASSET_ID=?", new String[] { String.valueOf(type), assetId });

	}
}
