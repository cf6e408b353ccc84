/*
 * Maps the checked sort radio button to a SortOrder, stores it on the activity and reapplies that
 * sort together with the shared filter to the recordings adapter.
 */
package com.welteno.android.module.recordings;

import android.widget.RadioGroup;

/**
 * Apply changed controls' sort.
 */
class SortTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
  final RecordingsActivity activity;
  
  SortTypeChangeListener(RecordingsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onCheckedChanged(RadioGroup group, int sortId) {
    // Before the adapter exists the change is dropped entirely, including the stored sort type.
    if (RecordingsActivity.adapter != null) {
      if (sortId == RecordingsViewIds.recordingsSortTypeByTime) { 
        activity.sortType = SortOrder.TIME;
      } else if (sortId == RecordingsViewIds.recordingsSortTypeByChannel) {
        activity.sortType = SortOrder.CHANNEL;
      } else if (sortId == RecordingsViewIds.recordingsSortTypeByName) {
        activity.sortType = SortOrder.NAME;
      }
      // An id matching none of the three buttons keeps the previous sort type but still reapplies
      // it.
      RecordingsActivity.adapter.setSortAndFilter(activity, activity.sortType, RecordingsActivity.filter);
    }
  }
}
