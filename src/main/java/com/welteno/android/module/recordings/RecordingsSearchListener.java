/*
 * Handles a recording picked from search results. On phone layouts it opens RecordingAssetActivity
 * with the search icon hidden. Otherwise it scrolls to the recording if the current list holds it.
 * If not, it resets the filter to ALL, re-sorts, and marks the recording as pending selection.
 */
package com.welteno.android.module.recordings;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.widgets.search.SearchResultListener;

import java.util.List;

class RecordingsSearchListener implements SearchResultListener {

    final RecordingsActivity activity;

    RecordingsSearchListener(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultSelected(View view, Identifiable result, int position, List<Identifiable> group) {
        if (activity.configuration.isPhoneLayout()) {
            // The result is cast to Recording, so this listener expects only recordings.
            final Recording asset = (Recording) result;

            final Intent intent = new Intent(activity, RecordingAssetActivity.class);
            intent.putExtra("RecordingAssetActivity::RecordingAsset", asset);
            intent.putExtra("PARAM_SHOW_SEARCH_ICON", false);
            activity.startActivity(intent);
        } else {
            if (activity.containsRecording((Recording) result)) {
                RecordingsActivity.scrollToRecording((Recording) result);
            } else {
                // The filter is cleared so the recording can appear in the list again.
                RecordingsActivity.filter = RecordingsFilter.ALL;
                RecordingsActivity.adapter.setSortAndFilter(activity, activity.sortType, RecordingsActivity.filter);

                // pendingRecording is the same static value that message 2 of
                // RecordingsProgressHandler passes to refreshFilter.
                RecordingsActivity.selectionPending = true;
                RecordingsActivity.pendingRecording = (Recording) result;
            }
        }
    }
}
