/*
 * Converts resume bookmarks to and from rows of the bookmark table. Both methods use the same four
 * column names, so they must stay in step with the schema built in ResumeDbHelper and the
 * selections in ResumeDatabase.
 */
package com.welteno.android.core.media.resume;

import android.content.ContentValues;
import android.database.Cursor;

public class BookmarkMapper {

    public static ContentValues toContentValues(ResumeBookmark bookmark) {
        ContentValues values = new ContentValues();

        values.put("KEY_RESUME_BOOKMARK_ASSET_ID", bookmark.getAssetId());
        values.put("KEY_RESUME_BOOKMARK_RESUME_TIME", bookmark.getResumeTime());
        values.put("KEY_RESUME_BOOKMARK_CREATED_TIME",
                bookmark.getCreatedTime());
        values.put("KEY_RESUME_BOOKMARK_TYPE", bookmark.getType());

        return values;
    }

    /**
     * Reads the row the cursor is already positioned on. getColumnIndex returns -1 for a column
     * the query did not select, so the cursor must come from a query that includes all four
     * columns.
     */
    public static ResumeBookmark fromCursor(Cursor cursor) {
        String assetId = cursor.getString(cursor
                .getColumnIndex("KEY_RESUME_BOOKMARK_ASSET_ID"));
        // Resume time is read as an int and created time as a long, matching the getter types of
        // ResumeBookmark.
        int resumeTime = cursor.getInt(cursor
                .getColumnIndex("KEY_RESUME_BOOKMARK_RESUME_TIME"));
        long created = cursor.getLong(cursor
                .getColumnIndex("KEY_RESUME_BOOKMARK_CREATED_TIME"));
        int type = cursor.getInt(cursor
                .getColumnIndex("KEY_RESUME_BOOKMARK_TYPE"));

        return new ResumeBookmark(assetId, resumeTime, created, type);
    }

}
