/*
 * Supplies the list rows for search results, using the result list and themed context held by its
 * base class. Each row is a text-only element titled with the result's id. A list holding just one
 * EmptySearchResult is shown as a single no-results view instead.
 */
package com.welteno.android.core.widgets.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.net.URI;

/**
 * Adapter for search results.
 * 
 */
public class SearchResultAdapter extends BaseSearchAdapter {

    /**
     * Create new instance.
     * 
     * @param context
     *            Context
     * @param runner
     *            Query runner.
     */
    public SearchResultAdapter(Context context, Queryable runner) {
        super(context, runner);
    }

    @Override
    protected void showImage(View view, int itemNo, URI uri, BitmapDrawable drawable) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int itemNo, View convertView, ViewGroup parent) {
        // Cancels whatever the base class has pending for the recycled row before a new one is
        // built.
        cancelLoad(convertView);

        View view;
        // display a no result view if there are no results
        if (results.size() == 1 && results.get(itemNo) instanceof EmptySearchResult) {
            // Reached only when the sole entry is the placeholder, and itemNo is then 0.
            view = createNoResultsView(parent);
        } else {
            LayoutInflater inflater = LayoutInflater.from(themedContext);
            view = inflater.inflate(LayoutIds.simple_search_result_element, parent, false);
            TextView nameTextView = (TextView) view.findViewById(ViewIdResources.search_result_title);
            nameTextView.setText(results.get(itemNo).getId());
        }

        return view;
    }

}
