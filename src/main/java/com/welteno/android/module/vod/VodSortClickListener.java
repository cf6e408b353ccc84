/*
 * Toggles the pager activity's sort order when the sort label is tapped, then reloads pages with
 * the new order. The handler runs only when ModuleUtils.tryAcquireLock succeeds, and it resets the
 * pages before reloading.
 */
package com.welteno.android.module.vod;

import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.module.vod.paging.PagedLoader;

class VodSortClickListener implements View.OnClickListener {

    final VodPagerActivity activity;

    VodSortClickListener(VodPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ModuleUtils.tryAcquireLock()) {
            this.activity.resetPages();
            TextView sortingView = (TextView) view;
            String sorting = this.activity.getString(VodStringIds.vod_sort_by_name);
            /* Toggle between sorting by name and by latest */
            this.activity.sorting = sorting.equals(sortingView.getText()) ? this.activity.getString(VodStringIds.vod_sorting_latest) : sorting;
            // Name sorting maps to type 2 and latest to type 1. For example, tapping while the
            // label reads the by-name text switches to latest, sets type 1 and relabels the view
            // with the latest text.
            this.activity.sortType = this.activity.sorting.equals(sorting) ? 2 : 1;
            ((PagedLoader) this.activity.dataSource).loadPage(this.activity.sortType);
            sortingView.setText(this.activity.sorting);
        }
    }
}
