/*
 * Opens the SQLite database holding the topRadio table at schema version 3. onCreate creates the
 * table. onUpgrade drops and recreates it, so every stored row is lost whenever the version rises.
 */
package com.welteno.android.topradio.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welteno.android.core.util.AppLog;

public class TopRadioDatabaseHelper extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "com.welteno.android.media.topradio.db";
  private static final int DATABASE_VERSION = 3;


  public TopRadioDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
	  // id is the primary key and every column is NOT NULL. SQLiteDatabase.insert returns -1
	  // instead of throwing when a row breaks these constraints, for example when
	  // followableIdentifier is null.
	  database.execSQL(
		  "create table topRadio" +
			    "(" +
			    "id text not null primary key," + 
			    "name text not null," +
			    "followableIdentifier text not null," +
			    "importance integer not null," +
			    "posterUri text not null" +
			    ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    AppLog.w(TopRadioDatabaseHelper.class.getName(),
        "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");
    db.execSQL("DROP TABLE IF EXISTS topRadio");
    onCreate(db);
  }

}
