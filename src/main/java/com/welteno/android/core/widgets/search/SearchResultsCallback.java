/*
 * Keeps the task and the three views it updates, and on each delivery stores the list on the
 * task's widget.
 */
package com.welteno.android.core.widgets.search;

import android.view.View;
import android.widget.ProgressBar;

import com.welteno.android.core.data.Identifiable;

import java.util.List;

/**
 * Receives the results of one search started by WidgetSearchTask. It switches the progress bar off and
 * shows or hides the result title and separator.
 */
class SearchResultsCallback implements SearchResultsListener {
    WidgetSearchTask searchTask;
    ProgressBar progressBar;
    View searchResultView;
    View searchResultSeparator;

    public SearchResultsCallback(WidgetSearchTask searchTask, ProgressBar progressBar, View searchResultView, View searchResultSeparator) {
        this.searchTask = searchTask;
        this.progressBar = progressBar;
        this.searchResultView = searchResultView;
        this.searchResultSeparator = searchResultSeparator;
    }

    @Override
    public void onResults(String query, List<Identifiable> results) {
        // Runs first so the spinner stops even for an empty result.
        progressBar.setVisibility(View.GONE);

        int resultNo = results.size();
        // Writes the widget's results while holding the widget's own monitor, matching any code
        // that synchronizes on that object.
        synchronized (searchTask.searchWidget) {
            searchTask.searchWidget.results = results;
        }

        // An empty result leaves the query out of recent searches. For example, a query returning
        // three items is added, and the title and separator are shown.
        if (resultNo == 0) {
            searchResultView.setVisibility(View.GONE);
            searchResultSeparator.setVisibility(View.GONE);
        } else {
            searchTask.searchWidget.recentSearches.add(query);
            searchResultView.setVisibility(View.VISIBLE);
            searchResultSeparator.setVisibility(View.VISIBLE);
        }
    }
}
