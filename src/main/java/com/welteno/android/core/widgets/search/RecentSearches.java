package com.welteno.android.core.widgets.search;

import android.content.Context;

import com.welteno.android.core.util.AppLog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps track of the loaded/saved recent searches.
 */
public class RecentSearches {
  private final List<String> recentList;
  private final Context context;
  private boolean dirty;
  protected String key;
  /**
   * Constructor that sets up the context for this class. This is required to access the file system
   * @param context
   */
  public RecentSearches(Context context, String key) {
    this.context = context;
    recentList = new ArrayList<String>();
    this.key = key;
    load();
  }
  /**
   * Finds recent searches that start with the given string
   * @param queryText  The beginning of the string.
   * @return  The list of recent searches that begin with the queryText
   */
  public List<String> findMatches(String queryText) {
    // Case-sensitive prefix match in stored order, newest first, stopping after 30 hits.
    List<String> filtered = new ArrayList<String>();
    int count = 0;
    for (Iterator<String> iterator = recentList.iterator(); iterator.hasNext()
        && count < 30;) {
      final String searchText = iterator.next();
      if (searchText.startsWith(queryText)) {
        filtered.add(searchText);
        count++;
      }
    }
    return filtered;
  }
  /**
   * Saves the recent searches to a local file
   */
  public void save() {
    try {
      // The app-private file "recent_" + key is overwritten each time.
      FileOutputStream fos = context.getApplicationContext().openFileOutput("recent_" + key, Context.MODE_PRIVATE);
      PrintStream ps = new PrintStream(fos);
      
      int count = 0;
      // Only the first 100 entries, the newest ones, are written; older entries are dropped at the
      // next load.
      for (Iterator<String> iterator = recentList.iterator(); iterator.hasNext() && count < 100; ) {
        ps.println(iterator.next());
        count++;
      }
      // PrintStream does not throw on write errors, so the catch only sees failures from
      // openFileOutput. dirty is cleared only if that call succeeds.
      ps.close();
      dirty = false;
    } catch (IOException e) {
      AppLog.e("RecentSearchesManager", e.getMessage());
    }
    
  }
  /**
   * Hoists the searched to the top of the list.
   * @param text  The recent search to reorder
   */
  public void moveToTop(String text) {
    // Removes the entry and reinserts it at index 0, then saves at once. A text not in the list
    // throws IndexOutOfBoundsException.
    recentList.add(0, recentList.remove(recentList.indexOf(text)));
    save();
  }
  
  public void load() {
    try {
      // The list is cleared first, so a missing file, which makes openFileInput throw and the
      // error get logged, leaves it empty.
      recentList.clear();
      InputStream inputStream = context.getApplicationContext().openFileInput("recent_" + key);
      if (inputStream != null){
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String searchText;
        while ((searchText = bufferedReader.readLine()) != null) {
          recentList.add(searchText);
        }
        inputStream.close();
        dirty = false;
      }
    } catch (Exception e) {
      AppLog.e("RecentSearchesManager", e.getMessage());
    }
  }
  
  public void add(String text) {
    // Each entry must fit on one line of the file, so newlines become spaces. For example, "
    // foo\nbar " is stored as "foo bar".
    text = text.trim().replace('\n', ' ');
    // Empty text and exact duplicates are ignored; a duplicate is not moved to the top. The change
    // is only marked dirty, not saved.
    if (!recentList.contains(text) && !text.isEmpty()) {
      recentList.add(0, text);
      dirty = true;
    }
  }
  
  public boolean isDirty() {
    return dirty;
  }
}
