/*
 * Counts how often each radio channel is used in the topRadio table and returns the most used
 * ones. open must be called before any query or upsert, because the database field starts null.
 * upsert either raises an existing row's importance by one or inserts a new row at 1, and
 * getTopRadios sorts by importance, highest first.
 */
package com.welteno.android.topradio.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welteno.android.core.data.ChannelDetails;

import java.util.ArrayList;
import java.util.List;

public class TopRadioStore {

  private SQLiteDatabase database;
  private TopRadioDatabaseHelper dbHelper;
  private String[] columns = { 
	  "id", 
	  "name", 
	  "importance",
	  "posterUri",
	  "followableIdentifier"
  };

  /**
   * id and name both come from getId(), because the entry keeps the channel id in its name field.
   */
  private ContentValues toContentValuess(TopRadioEntry entry) {
	  ContentValues values = new ContentValues();
	  values.put("id", entry.getId());
	  values.put("name", entry.getId());
	  values.put("posterUri", entry.getLogoUrl());
	  values.put("importance", entry.getImportance());
	  values.put("followableIdentifier", entry.getFollowableIdentifier());	  
	  
	  return values;
  }
  
  /**
   * The id column is not read; getId() returns name, which holds the same value.
   */
  private TopRadioEntry toEntry(Cursor c){
	  TopRadioEntry entry = new TopRadioEntry();
	  entry.setFollowableIdentifier(c.getString(c.getColumnIndexOrThrow("followableIdentifier")));
	  entry.setName(c.getString(c.getColumnIndexOrThrow("name")));
	  entry.setPosterUri(c.getString(c.getColumnIndexOrThrow("posterUri")));
	  entry.setImportance(c.getInt(c.getColumnIndexOrThrow("importance")));
	  return entry;
  }
  
  public List<ChannelDetails> getTopRadios(int limit) {
    List<ChannelDetails> comments = new ArrayList<ChannelDetails>();

    // The limit is appended to the ORDER BY clause, so a limit of 5 gives "importance DESC LIMIT
    // 5". Rows with equal importance come back in no fixed order.
    Cursor cursor = database.query("topRadio", columns, null, null, null, null,
    		"importance" + " DESC LIMIT " + limit);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      TopRadioEntry comment = toEntry(cursor);
      comments.add(comment);
      cursor.moveToNext();
    }
    // make sure to close the cursor
    cursor.close();
    return comments;
  }

  
  /**
   * Closing the helper closes the database, so a later open() sees isOpen() as false and reopens
   * it.
   */
  public void close() {
	  dbHelper.close();	  
  }

  /**
   * Calling this again reuses the helper and only reopens the database when it is null or closed.
   */
  public void open(Context context) {
	  if(dbHelper == null) {
		 dbHelper = new TopRadioDatabaseHelper(context);  
	  }
	  if(database == null || !database.isOpen()) {
		  database = dbHelper.getWritableDatabase(); 
	  }
	  
  }

  public void upsert(final ChannelDetails channeldetails) {
	  Cursor c = database.query("topRadio",columns,"id=?",new String[]{channeldetails.getId()},null,null,null);
	  // For an existing row, the stored values are read back, importance is incremented (3 becomes
	  // 4) and all columns are rewritten.
	  if(c.moveToFirst()) {
		  TopRadioEntry entry = toEntry(c);
		  entry.incrementImportance();
		  database.update("topRadio", toContentValuess(entry), "id=?", new String[]{entry.getId()});
	  }else {
		  // A new channel starts at importance 1, using the caller's id, logo URL and followable
		  // identifier.
		  TopRadioEntry entry = new TopRadioEntry();
		  entry.setFollowableIdentifier(channeldetails.getFollowableIdentifier());
		  entry.setName(channeldetails.getId());
		  entry.setPosterUri(channeldetails.getLogoUrl());
		  entry.setImportance(1);
		  database.insert("topRadio", null, toContentValuess(entry));
	  }
	  c.close();
  }
}
