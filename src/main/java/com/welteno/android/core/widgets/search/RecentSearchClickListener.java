/*
 * Handles a tap on a recent-search row. It reads the stored query for that position, marks that
 * row selected in the adapter, and copies the query into the search field.
 */
package com.welteno.android.core.widgets.search;

import android.view.View;
import android.widget.AdapterView;

class RecentSearchClickListener implements AdapterView.OnItemClickListener {
    SearchWidget searchWidget;

    public RecentSearchClickListener(SearchWidget widget) {
        searchWidget = widget;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        String recent = searchWidget.recentAdapter.getRecentSearch(position);
        searchWidget.recentAdapter.selectRecentSearch(position);

        searchWidget.editText.setText(recent);
        // Places the cursor after the last character.
        searchWidget.editText.setSelection(searchWidget.editText.getText().length());
    }

}
