/*
 * Callback told when a SearchController shows or hides the search.
 */
package com.welteno.android.core.widgets.search;

public interface SearchVisibilityListener {
  public void onSearchShown();
  
  public void onSearchHidden();
}
