/*
 * Shows the sort popup below the tapped view. It builds the popup once and reuses it on later
 * taps.
 */
package com.welteno.android.module.recordings;

import android.view.View;

import com.welteno.android.core.widgets.popup.SortPopup;

class RecordingsPopupClickListener implements View.OnClickListener {

    final RecordingsActivity activity;

    RecordingsPopupClickListener(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The popup is built on the first tap only, with the sort that is current at that moment
        // preselected, and it is stored on the activity.
        if(activity.dialog == null) {
            activity.dialog = new SortPopup(activity, activity.sortOptions, activity.sortLabels.get(activity.sortType));
            activity.dialog.setListener(new RecordingsPopupItemListener(this));
        }

        activity.dialog.showBelow(view);
    }
}
