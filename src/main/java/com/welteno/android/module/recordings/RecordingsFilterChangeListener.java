/*
 * Applies a category picked in the filter popup to the recordings screen. It sets the shared
 * static filter, updates the category label view and re-sorts the list adapter with the activity's
 * current sort type.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.widgets.popup.filter.CategorySelectListener;
import com.welteno.android.core.widgets.popup.filter.CategoryType;

class RecordingsFilterChangeListener implements CategorySelectListener {
    final RecordingsActivity activity;

    RecordingsFilterChangeListener(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCategorySelected(String category, CategoryType type) {
        // RecordingsFilterClickListener sets initialized to true while it preselects a category in
        // the popup, so any selection callback fired during that preselection is ignored here and
        // does not re-apply the filter.
        if (!activity.initialized) {
            // The grouping entry means no filter (ALL); a normal entry is mapped from its label
            // through filterByLabel.
            if (type == CategoryType.GROUPING) {
                RecordingsActivity.filter = RecordingsFilter.ALL;
            } else if (type == CategoryType.NORMAL) {
                RecordingsActivity.filter = activity.filterByLabel.get(category);
            }

            // The views and adapter are static and may not exist yet, so each one is updated only
            // if present.
            if (RecordingsActivity.categoriesView != null) {
                RecordingsActivity.categoriesView.setText((CharSequence) RecordingsActivity.filterLabels.get(RecordingsActivity.filter));
            }

            if (RecordingsActivity.adapter != null) {
                RecordingsActivity.adapter.setSortAndFilter(activity, activity.sortType, RecordingsActivity.filter);
            }
        }
    }
}
