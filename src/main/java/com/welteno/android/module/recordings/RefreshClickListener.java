package com.welteno.android.module.recordings;

import android.view.View;

/**
 * Clear the search and the selection on click.
 */
class RefreshClickListener implements View.OnClickListener {
  final RecordingsActivity activity;
  
  RefreshClickListener(RecordingsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    // Resets both the search text and the selection; no data is reloaded here.
    activity.searchView.show();
    activity.clearSelection();
  }
}
