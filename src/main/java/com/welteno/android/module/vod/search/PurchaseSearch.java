/*
 * A search adapter capped at 20 results whose tasks are HiddenFilterTask. When hideOwned is true,
 * those tasks drop every program whose isAdult() is true.
 */
package com.welteno.android.module.vod.search;

import android.content.Context;

import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.widgets.search.SearchResultAdapter;
import com.welteno.android.core.widgets.search.SearchTask;

public class PurchaseSearch extends SearchResultAdapter {

  /**
   * Package-private so HiddenFilterTask can read it on each search.
   */
  boolean hideOwned;

  public PurchaseSearch(Context context, Queryable src, boolean hideOwned){
    super(context, src);
    setMaxResults(20);
    this.hideOwned = hideOwned;
  }

  @Override
  public SearchTask newSearchTask(String substr){
    return new HiddenFilterTask(this, substr);
  }

}
