/*
 * On category selection, applies the filter to the service list, passing a FirstEventCallback for
 * the list result. It then shows the filter text in the header and stores it as the activity's
 * current filter.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.widgets.popup.filter.CategorySelectListener;
import com.welteno.android.core.widgets.popup.filter.CategoryType;

class FilterChangeListener implements CategorySelectListener {
    final EpgActivity activity;

    FilterChangeListener(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCategorySelected(String filter, CategoryType filterType) {
        this.activity.serviceListFragment.applyFilter(filter, filterType, new FirstEventCallback(this));
        this.activity.headerTextView.setText(filter);
        this.activity.currentFilter = filter;
    }
}
