/*
 * Opens the category filter popup with the current filter preselected. It shows the popup below
 * the clicked view on phone layouts and with a plain show call otherwise.
 */
package com.welteno.android.module.recordings;

import android.view.View;

class RecordingsFilterClickListener implements View.OnClickListener {

    final RecordingsActivity activity;

    RecordingsFilterClickListener(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (RecordingsActivity.categoryPopup != null) {
            // The flag brackets the preselection so that RecordingsFilterChangeListener ignores
            // the selection it may cause; it must be reset before the user picks anything.
            activity.initialized = true;
            // A null filter is treated the same as ALL and selects the grouping entry; any other
            // filter selects its label from filterLabels.
            if (RecordingsActivity.filter == null || RecordingsActivity.filter == RecordingsFilter.ALL) {
                RecordingsActivity.categoryPopup.selectGroupingCategory();
            } else {
                RecordingsActivity.categoryPopup.setSelectedCategory(RecordingsActivity.filterLabels.get(RecordingsActivity.filter));
            }
            activity.initialized = false;

            if (activity.configuration.isPhoneLayout()) {
                RecordingsActivity.categoryPopup.showBelow(view);
            } else {
                RecordingsActivity.categoryPopup.show(view);
            }
        }
    }
}
