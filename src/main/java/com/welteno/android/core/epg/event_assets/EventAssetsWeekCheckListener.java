/*
 * Moves the week pager, with smooth scrolling, to the page matching the checked item of a
 * CheckablesGroup.
 */
package com.welteno.android.core.epg.event_assets;

import android.view.View;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.GroupCheckable;
import com.welteno.android.core.widgets.layouts.CheckablesGroup;
import com.welteno.android.core.widgets.layouts.OnItemCheckedChangeListener;

class EventAssetsWeekCheckListener implements OnItemCheckedChangeListener {

    final EventAssetsWeekListsFragment fragment;

    EventAssetsWeekCheckListener(final EventAssetsWeekListsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChecked(final CheckablesGroup group, final int checkedId) {
        AppLog.v("EventAssetsWeekListsFragment", "Checked change to ID: " + checkedId);
        int index = 0;
        // The index counts every checkable, View or not, so it stays equal to the checkable's
        // position; with no match it ends at getCheckableCount().
        for (int i = 0; i < group.getCheckableCount(); i++) {
            final GroupCheckable checkable = group.getCheckable(i);
            if (checkable instanceof View) {
                if (checkedId == ((View) checkable).getId()) {
                    break;
                }
            }
            index++;
        }
        fragment.viewPager.setCurrentItem(index, true);
    }

}
