package com.welteno.android.module.recordings;

import android.view.View;

/**
 * Shows the search and clears the selection on click.
 */
class RecordingsSearchClickListener implements View.OnClickListener {
  final RecordingsActivity activity;
  
  RecordingsSearchClickListener(RecordingsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    // Shows the search and clears the selection; no data is reloaded here.
    activity.searchView.show();
    activity.clearSelection();
  }
}
