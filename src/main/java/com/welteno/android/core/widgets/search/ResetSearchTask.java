/*
 * Resets the search by passing an empty query to the widget's text-changed handler, logging and
 * swallowing any Throwable it raises.
 */
package com.welteno.android.core.widgets.search;

import com.welteno.android.core.util.AppLog;

class ResetSearchTask implements Runnable {
    SearchWidget searchWidget;

    public ResetSearchTask(SearchWidget searchWidget) {
        this.searchWidget = searchWidget;
    }

    @Override
    public void run() {
        try {
            searchWidget.onSearchTextChanged("");
        } catch (Throwable e) {
            AppLog.wtf("SearchWidget", "Unbelivable error has happened!", e);
        }
    }
}
