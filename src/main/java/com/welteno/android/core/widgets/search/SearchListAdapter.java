/*
 * List adapter contract for search results: start a query, clear the rows, read a row's item and
 * be told when results arrive.
 */
package com.welteno.android.core.widgets.search;

import android.widget.ListAdapter;

import com.welteno.android.core.data.Identifiable;

public interface SearchListAdapter extends ListAdapter {
  public void search(String query);
  
  public void clear();
  
  public Identifiable getResultAt(int position);
  
  public void setResultsListener(SearchResultsListener listener);
}
