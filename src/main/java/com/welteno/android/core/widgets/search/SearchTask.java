/*
 * Runs one query for a BaseSearchAdapter. doInBackground asks the owner's dataSource for filtered
 * items, passing the owner's maxResults, and waits for them. onPostExecute, on the main thread,
 * reports them to the owner's resultsListener and installs them as the owner's rows, turning an
 * empty result into a single EmptySearchResult row. The task's query field, not the execute
 * arguments, decides what is searched.
 */
package com.welteno.android.core.widgets.search;

import android.os.AsyncTask;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class SearchTask extends AsyncTask<String, Void, List<Identifiable>> {
  final BaseSearchAdapter owner;
  protected String query;
  
  public SearchTask(BaseSearchAdapter owner, String query) {
    super();
    this.owner = owner;
    this.query = query;
  }
  
  protected List<Identifiable> doSearch(String... toFilter) {
    AsyncResult<? extends Identifiable> asyncResult = owner.dataSource.loadFiltered(query, 0,
        owner.maxResults, true);
    List results = Collections.emptyList();
    // On timeout the error is logged and an empty list is returned; destroy() is still called
    // either way.
    try {
      results = asyncResult.getItems();
    } catch (TimeoutException e) {
      AppLog.e("SearchTask", "Timeout occured!", e);
    }
    asyncResult.destroy();
    return results;
  }
  
  protected void publishResults(List<Identifiable> newResults) {
    // The listener sees the raw list, before an empty one is replaced by the placeholder.
    if (owner.resultsListener != null) {
      owner.resultsListener.onResults(query.toString(), newResults);
    }
    synchronized (this) {
      owner.results = newResults;
      // Example: 0 matches leaves one EmptySearchResult row, so getCount returns 1.
      if (owner.results.isEmpty()) {
        owner.results = new ArrayList<Identifiable>();
        owner.results.add(new EmptySearchResult());
      }
    }
    owner.notifyDataSetChanged();
    super.onPostExecute(newResults);
  }
  
  @Override
  protected List<Identifiable> doInBackground(String... params) {
    return doSearch(params);
  }
  
  @Override
  protected void onPostExecute(List<Identifiable> filtered) {
    publishResults(filtered);
  }
}
