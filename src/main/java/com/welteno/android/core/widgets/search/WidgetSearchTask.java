/*
 * Runs one search for the stored query against the widget's result adapter and wires up the result
 * list. It reads and writes the widget's hidden, resultsShown, fullscreen and pendingHide flags
 * directly. It hands result delivery to a SearchResultsCallback, and any Throwable is logged
 * rather than propagated.
 */
package com.welteno.android.core.widgets.search;

import android.view.View;
import android.widget.ProgressBar;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.StringRes;

class WidgetSearchTask implements Runnable {

    SearchWidget searchWidget;
    String query;

    public WidgetSearchTask(SearchWidget searchWidget, String query) {
        this.searchWidget = searchWidget;
        this.query = query;
    }

    @Override
    public void run() {
        // do not show results if the search was hidden
        try {
            // A hidden widget gets no search at all.
            if (searchWidget.hidden) {
                return;
            }

            // Clears the shown flag before hiding, and in fullscreen mode the list stays visible.
            if (searchWidget.resultsShown) {
                searchWidget.resultsShown = false;
                // only call hide results if full screen mode is disabled
                if (!searchWidget.fullscreen)
                    searchWidget.hideResults();
            }


            searchWidget.resultsAdapter.search(query.toString());

            if (!searchWidget.pendingHide) {
                searchWidget.setListAdapter(searchWidget.resultsAdapter);
                searchWidget.resultList.setOnItemClickListener(searchWidget.resultItemClickListener);

                final ProgressBar progressBar = searchWidget.getProgressBar();
                final View searchResultView = searchWidget.getSearchResultView();
                final View searchResultSeparator = searchWidget.getSearchResultSeparator();

                // A fresh callback is made for each run and bound to this task, so it writes
                // results back to the same widget.
                searchWidget.resultsAdapter.setResultsListener(new SearchResultsCallback(this, progressBar, searchResultView, searchResultSeparator));

                searchWidget.resultList.setClickable(true);
                searchWidget.resultList.setFocusableInTouchMode(true);

                // display results title
                searchWidget.resultTitle.setText(StringRes.search_results);

                searchWidget.onResultsShown();

                searchWidget.pendingHide = true;
            }

            // Always true here, either from before or from the line above. So each run clears old
            // rows, hides the title and separator, and shows the progress bar until results
            // arrive.
            if (searchWidget.pendingHide) {
                searchWidget.resultsAdapter.clear();

                searchWidget.resultTitle.setVisibility(View.GONE);
                searchWidget.resultSeparator.setVisibility(View.GONE);

                searchWidget.getProgressBar().setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            AppLog.wtf("SearchWidget", "Unbelivable error has happened!", e);
        }
    }
}
