/*
 * Callback that receives a query together with the results found for it.
 */
package com.welteno.android.core.widgets.search;

import com.welteno.android.core.data.Identifiable;

import java.util.List;

public interface SearchResultsListener {
  public void onResults(String query, List<Identifiable> results);
}
