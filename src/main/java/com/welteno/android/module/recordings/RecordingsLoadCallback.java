package com.welteno.android.module.recordings;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingListQueryable;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.util.AppLog;

import java.util.HashMap;

/**
 * Handle recordings loaded.
 */
class RecordingsLoadCallback implements ResultListener {
  final RecordingsActivity activity;
  
  RecordingsLoadCallback(RecordingsActivity activity) {
    this.activity = activity;
  }

  /**
   * The finally block destroys the loader even if building the adapter or the search throws.
   */
  @Override
  public void onResult(AsyncResult<? extends Identifiable> items) {
    try {
      // Map service names to service logo URIs.
      try {
        if (activity.recordingsLoader != null) {
          // A fresh map replaces the previous one on each result; a duplicate id keeps the last
          // logo. If filling fails, the error is logged and loading continues with a partially
          // filled map.
          activity.stringLabels = new HashMap<String, String>();

          for (RecordingItem item : activity.recordingsLoader.getItems()) {
            activity.stringLabels.put(item.getId(), item.getLogo());
          }
        }
      } catch (Throwable t) {
        AppLog.e("RecordingsActivity", "Error while trying to build service name to service logo uri map!", t);
      }

      RecordingListQueryable recordings = RecordingService.getInstance(activity).getPlaybackQueries();
      // Loads every recording synchronously, using the count reported at this moment.
      AsyncResult<Recording> recs = recordings.load(0, recordings.getTotalCount(), true);
      
      // Replaces the static adapter on every result; the static fields are shared by all activity
      // instances.
      RecordingsActivity.adapter = new RecordingsAdapter(activity, recs, activity, activity.sortType, RecordingsActivity.filter, new RecordingsPlayResumeListener(activity));
      RecordingsActivity.adapter.setListener(new EmptyStateListener(this));
      
      RecordingsActivity.listView.setAdapter(RecordingsActivity.adapter);
      RecordingsActivity.listView.setOnItemClickListener(new RecordingsItemClickListener(activity));
      
      activity.setupSearch(recordings);
    } finally {
      if (activity.recordingsLoader != null) {
        activity.recordingsLoader.destroy();
      }
    }
  }
}
