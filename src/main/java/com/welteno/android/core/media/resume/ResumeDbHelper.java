/*
 * Creates and opens the resume bookmark database file at schema version 1. On first creation it
 * builds the single bookmark table. The column names in onCreate must match those used by
 * BookmarkMapper and ResumeDatabase.
 */
package com.welteno.android.core.media.resume;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ResumeDbHelper extends SQLiteOpenHelper {
    final ResumeDatabase owner;

    public ResumeDbHelper(ResumeDatabase owner,Context ctx) {
        super(ctx, "com.welteno.android.module.resume.db", null, 1);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(
                "PLAYER_RESUME_BOOKMARK_TABLE").append("(");
        // The row id is the integer primary key. Type and asset id, which lookups use, carry no
        // unique constraint, so ResumeDatabase checks for duplicates with assertions.
        sb.append("KEY_RESUME_BOOKMARK_TABLE_ROWID").append(
                " INTEGER PRIMARY KEY ASC,");
        sb.append("KEY_RESUME_BOOKMARK_ASSET_ID").append(" TEXT NOT NULL,");
        sb.append("KEY_RESUME_BOOKMARK_RESUME_TIME").append(
                " INTEGER NOT NULL,");
        sb.append("KEY_RESUME_BOOKMARK_CREATED_TIME").append(
                " INTEGER NOT NULL,");
        sb.append("KEY_RESUME_BOOKMARK_TYPE").append(" INTEGER NOT NULL)");
        db.execSQL(sb.toString());
    }

    /**
     * With the version fixed at 1 this is not reached. If it were, the existing table would be
     * left as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Do nothing
    }
}
