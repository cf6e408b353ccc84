/*
 * Runs searches against a Queryable in the background and exposes the latest results as list rows.
 * search() cancels any running SearchTask and starts a new one. On the main thread the task
 * replaces results, notifies resultsListener and refreshes the list. clear() and the task both
 * swap in a whole new results list rather than editing the current one, and getCount, getItem and
 * getResultAt read whichever list is current. Subclasses supply the row views and can replace the
 * task through newSearchTask.
 */
package com.welteno.android.core.widgets.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.lazy.LazyBitmapAdapter;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchAdapter extends LazyBitmapAdapter implements SearchListAdapter {
  /**
   * Cap that each SearchTask passes to the data source. A change affects only searches started
   * afterwards.
   */
  protected int maxResults = 100;
  protected Context themedContext;
  public List<Identifiable> results;
  protected Queryable dataSource;
  private SearchTask searchTask;
  SearchResultsListener resultsListener;
  
  public BaseSearchAdapter(Context context, Queryable dataSource) {
    // The superclass gets the application context. themedContext keeps the caller's context so inflated
    // rows use its theme.
    super(context.getApplicationContext());
    this.themedContext = context;
    results = new ArrayList<Identifiable>();
    this.dataSource = dataSource;
  }
  
  public View createNoResultsView(ViewGroup parent) {
    View view = LayoutInflater.from(themedContext).inflate(LayoutIds.no_search_results_element, parent,
        false);
    // A tap on this row runs no action.
    view.setOnClickListener(null);
    return view;
  }
  
  @Override
  public void setResultsListener(SearchResultsListener listener) {
    resultsListener = listener;
  }
  
  @Override
  public void search(String query) {
    // Cancelling without interrupt lets a running query finish, but AsyncTask then skips
    // onPostExecute, so an older query cannot overwrite newer results.
    if (searchTask != null) {
      searchTask.cancel(false);
    }
    // A null query only cancels the running search and starts nothing.
    if (query != null) {
      searchTask = newSearchTask(query);
      ThreadUtils.execute(searchTask, new String[0]);
    }
  }
  
  @Override
  public Identifiable getResultAt(int position) {
    return results.get(position);
  }
  
  protected SearchTask newSearchTask(String query) {
    return new SearchTask(this, query);
  }
  
  @Override
  public void clear() {
    synchronized (this) {
      results = new ArrayList<Identifiable>();
    }
    notifyDataSetChanged();
  }
  
  public void setMaxResults(int maxResults) {
    this.maxResults = maxResults;
  }
  
  @Override
  public int getCount() {
    return results.size();
  }
  
  @Override
  public Object getItem(int position) {
    return getResultAt(position);
  }
  
  @Override
  public long getItemId(int position) {
    return 0;
  }
}
