/*
 * Applies a picked category filter to the pager activity, updates the category label and hides the
 * category popup. The label shows the localized "all" text when the filter's id equals the
 * container's id, and the filter id otherwise.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.widgets.categories.SelectionListener;

class VodFilterSelectionListener implements SelectionListener {

    final VodPagerActivity activity;

    VodFilterSelectionListener(VodPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(Queryable selectedFilter, boolean reset) {
        // The filter is applied before the label changes, and selectedFilter is dereferenced only
        // after setCategory has received it.
        this.activity.setCategory(selectedFilter, reset);
        String selectedCategory = selectedFilter.getId();
        String defaultCategory = this.activity.container.getId();
        this.activity.categoriesView.setText(defaultCategory.equals(selectedCategory) ? this.activity.getString(VodStringIds.vod_filter_all) : selectedCategory);
        this.activity.categoriesPopup.hide();
    }

}
