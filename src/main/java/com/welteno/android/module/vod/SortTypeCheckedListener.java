/*
 * Applies the sort radio choice: by name stores sort type 2, by latest stores 1, and the data
 * source then reloads with it. Without a data source the choice is ignored, and an unknown ID is
 * only logged.
 */
package com.welteno.android.module.vod;

import android.widget.RadioGroup;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.vod.paging.PagedLoader;

class SortTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final VodPagerActivity activity;

	SortTypeCheckedListener(VodPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (activity.dataSource != null) {
			// Set new sort-type
			if (checkedId == VodViewIds.vodSortTypeByName) {
				// The cast below requires dataSource to be a PagedLoader; anything else throws
				// ClassCastException.
				activity.sortType = 2;
				((PagedLoader) activity.dataSource).loadPage(activity.sortType);
			} else if (checkedId == VodViewIds.vodSortTypeByLatest) {
				activity.sortType = 1;
				((PagedLoader) activity.dataSource).loadPage(activity.sortType);
			} else {
				AppLog.wtf("VodPagerActivity",
						"Unknown id("+checkedId+") send to onCheckedChange(RadioGroup,int)!");
			}
		}
	}
}
