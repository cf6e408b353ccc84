/*
 * Opens the chosen search result in a new recording detail screen, passing the recording as an
 * intent extra and a false search-icon flag.
 */
package com.welteno.android.module.recordings;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.widgets.search.SearchResultListener;

import java.util.List;

/**
 * Listener executed when a search result is selected in {@link RecordingAssetActivity}.
 */
class RecordingAssetOpener implements SearchResultListener {
  final RecordingAssetActivity activity;
  
  /**
   * Instantiate listener.
   */
  RecordingAssetOpener(RecordingAssetActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onResultSelected(View v, Identifiable i, int position, List<Identifiable> filteredValues) {
    // Every result handed to this listener must be a Recording; any other Identifiable throws
    // ClassCastException here.
    Recording recording = (Recording) i;
    Intent newIntent = new Intent(activity, RecordingAssetActivity.class);
    newIntent.putExtra("RecordingAssetActivity::RecordingAsset", recording);
    newIntent.putExtra("PARAM_SHOW_SEARCH_ICON", false);
    activity.startActivity(newIntent);
  }
}
