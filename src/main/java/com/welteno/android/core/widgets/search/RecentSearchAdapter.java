/*
 * List adapter over the recent searches that match the current text. RecentSearchFilter fills
 * recentItems from the RecentSearches store and calls notifyDataSetChanged, and the adapter then
 * shows one row per string. With no matches it still reports one row, which has blank text and is
 * disabled.
 */
package com.welteno.android.core.widgets.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchAdapter extends BaseAdapter implements Filterable {
  protected RecentSearches recentSearches;
  protected Context context;
  public final List<String> recentItems = new ArrayList<String>();
  
  public RecentSearchAdapter(Context context, RecentSearches recentSearches) {
    this.context = context;
    this.recentSearches = recentSearches;
  }
  
  public String getRecentSearch(int position) {
    return position < recentItems.size() ? recentItems.get(position) : "";
  }
  
  @Override
  public boolean areAllItemsEnabled() {
    return recentItems.size() != 0;
  }
  
  public void selectRecentSearch(int position) {
    // The store reorders its list and writes its file at once.
    recentSearches.moveToTop(getRecentSearch(position));
  }
  
  @Override
  public int getCount() {
    // Example: with 0 matches the count is 1, and getRecentSearch(0) gives the blank text for that
    // row; with 3 matches the count is 3.
    return (recentItems.size() == 0) ? 1 : recentItems.size();
  }
  
  @Override
  public Filter getFilter() {
    return new RecentSearchFilter(this);
  }
  
  @Override
  public Object getItem(int position) {
    return getRecentSearch(position);
  }
  
  @Override
  public long getItemId(int position) {
    return 0;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is not reused; each row is inflated afresh.
    View view = LayoutInflater.from(context)
        .inflate(LayoutIds.simple_recent_search_element, parent, false);
    TextView searchTextView = (TextView) view.findViewById(ViewIdResources.search_string);
    searchTextView.setText(getRecentSearch(position));
    
    return view;
  }
  
  @Override
  public boolean isEnabled(int position) {
    // With no matches the placeholder row is disabled, so it cannot be clicked.
    return recentItems.size() != 0;
  }
}
