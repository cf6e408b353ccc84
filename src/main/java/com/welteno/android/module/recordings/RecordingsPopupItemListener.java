/*
 * Applies a sort picked in the sort popup. It updates the activity's sort type and short label,
 * re-sorts the adapter and closes the popup.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.widgets.popup.SortListener;

class RecordingsPopupItemListener implements SortListener {

    final RecordingsPopupClickListener parent;

    RecordingsPopupItemListener(RecordingsPopupClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSortChanged(String label) {
        // The label is mapped back to a sort type through sortByLabel, and that sort type picks
        // the short text shown in sortTypeView.
        parent.activity.sortType = parent.activity.sortByLabel.get(label);
        parent.activity.sortTypeView.setText((CharSequence) parent.activity.sortShortLabels.get(parent.activity.sortType));

        if (RecordingsActivity.adapter != null) {
            // The selection is cleared before the list is re-sorted.
            parent.activity.clearSelection();

            RecordingsActivity.adapter.setSortAndFilter(parent.activity, parent.activity.sortType, RecordingsActivity.filter);
        }

        // The popup is dismissed even when there is no adapter to re-sort.
        parent.activity.dialog.dismiss();
    }
}
