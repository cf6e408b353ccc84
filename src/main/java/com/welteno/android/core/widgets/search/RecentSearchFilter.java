/*
 * Filter that looks up recent searches by prefix and loads them into a RecentSearchAdapter.
 * performFiltering runs on the Filter's worker thread and publishResults on the main thread, where
 * the adapter's list is replaced and refreshed.
 */
package com.welteno.android.core.widgets.search;

import android.widget.Filter;

import java.util.List;

public class RecentSearchFilter extends Filter {
  final RecentSearchAdapter adapter;
  
  protected RecentSearchFilter(RecentSearchAdapter adapter) {
    super();
    this.adapter = adapter;
  }
  
  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    FilterResults filterResults;
    // A null constraint yields null results, which publishResults ignores, so the shown list stays
    // as it is.
    if (constraint == null) {
      filterResults = null;
    } else { // Search for given term
      filterResults = new FilterResults();
      // Prefix match capped at 30 entries. Example: "pi" over "pizza", "pasta" and "pie" gives
      // "pizza" and "pie".
      List<String> results = adapter.recentSearches.findMatches(constraint.toString());
      filterResults.values = results;
      filterResults.count = results.size();
    }
    return filterResults;
  }
  
  @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
    if (results != null) {
      adapter.recentItems.clear();
      List<String> values = (List<String>) results.values;
      if (values != null && values.size() > 0) {
        adapter.recentItems.addAll(values);
      }
      adapter.notifyDataSetChanged();
    }
  }
}
