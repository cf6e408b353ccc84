/*
 * Wraps a finished list of filtered recordings as an AsyncResult, so search code that expects that
 * type can read it. The list is fixed at construction and getItems returns it as given.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.ResultListener;

import java.util.List;

/**
 * Simple result set for filtered {@link Recording}s.
 */
class RecordingResultSet implements AsyncResult<Recording> {
  private List<Recording> items;
  final RecordingDataSource owner;
  
  public RecordingResultSet(RecordingDataSource owner, List<Recording> items) {
    this.owner = owner;
    this.items = items;
  }
  
  @Override
  public int getWindowLength() {
    return 0;
  }

  @Override
  public void moveWindow(int offset) {
  }

  @Override
  public void addListener(ResultListener listener) {
  }

  @Override
  public int getWindowStart() {
    return 0;
  }

  @Override
  public List<Recording> getItems() {
    return items;
  }

  @Override
  public void destroy() {
  }

  @Override
  public void reload() {
  }

  @Override
  public boolean isDestroyed() {
    return false;
  }

  @Override
  public int getTotalCount() {
    // A null list counts as zero items; otherwise the count is the list size, so three matches
    // give 3.
    return items == null ? 0 : items.size();
  }
}
