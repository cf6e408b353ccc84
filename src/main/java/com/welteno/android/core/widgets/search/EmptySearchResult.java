/*
 * Placeholder row that SearchTask inserts when a search returns nothing, so the result list still
 * holds one item.
 */
package com.welteno.android.core.widgets.search;

import com.welteno.android.core.data.Identifiable;

public class EmptySearchResult implements Identifiable {
  private static final long serialVersionUID = -4477189657067514088L;
  
  @Override
  public String getId() {
    return "";
  }
}
