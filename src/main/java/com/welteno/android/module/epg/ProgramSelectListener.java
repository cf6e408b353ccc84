package com.welteno.android.module.epg;

import android.view.View;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.widgets.popup.filter.CategoryType;
import com.welteno.android.core.widgets.search.SearchResultListener;

import java.util.List;

/**
 * Listener for event selection in the search results.
 */
class ProgramSelectListener implements SearchResultListener {

    /**
     * Reads serviceListFragment, headerTextView and categoryPopup from this activity on every
     * selection, so they must be set before any result is selected.
     */
    final EpgActivity activity;

    ProgramSelectListener(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultSelected(View result, Identifiable selection, int index, List<Identifiable> displayed) {
        // Every selectable result must be a ScheduledItem; any other Identifiable type throws
        // ClassCastException here.
        final ScheduledItem program = (ScheduledItem) selection;

        // first switch to GROUPING -> ALL, then select the event's service
        final CategoryChangeHandler categorySwitcher = new CategoryChangeHandler(this, program);
        // Selecting the service is deferred to the callback, which runs once the "all channels"
        // grouping has loaded, so the service can be found in that list.
        activity.serviceListFragment.applyFilter(activity.allChannelsLabel,  CategoryType.GROUPING, categorySwitcher);
        activity.headerTextView.setText(activity.generalEpgTitle);
        activity.currentFilter = activity.allChannelsLabel;
        // Refresh is skipped while the channel list view is not created.
        if (activity.categoryPopup != null) {
            activity.categoryPopup.selectGroupingCategory();
        }
    }
}
