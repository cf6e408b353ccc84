/*
 * Reacts to each load of the recordings list. It hides the progress indicator when the load
 * brought items or the set-top box is reported ready, and attaches the empty-list view when the
 * load came back empty.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.data.Recording;
import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.android.core.registration.StbState;

import java.util.List;

/**
 * Display no-recordings elem when none exist.
 */
class EmptyStateListener implements OnDataChangedListener<Recording> {
  final RecordingsLoadCallback parent;
  
  EmptyStateListener(RecordingsLoadCallback parent) {
    this.parent = parent;
  }
  
  @Override
  public void onItemsLoaded(LazyMediaObjectAdapter<Recording> source, List<Recording> items) {
    // With no items and any other box state, the progress stays visible.
    if (!items.isEmpty() || StbMonitor.getState() == StbState.AVAILABLE_HGM_READY) {
      parent.activity.hideProgress();
    }
    
    if (items.isEmpty()) {
      RecordingsActivity.listView.setEmptyView(parent.activity.findViewById(RecordingsViewIds.emptyListView));
    }
  }
}
