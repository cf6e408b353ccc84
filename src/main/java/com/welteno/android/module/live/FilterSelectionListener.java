/*
 * Applies a category picked in the filter popup to the live player activity, showing its name as
 * the player subtitle and clearing the stored popup reference.
 */
package com.welteno.android.module.live;

import com.welteno.android.core.widgets.popup.filter.CategorySelectListener;
import com.welteno.android.core.widgets.popup.filter.CategoryType;

/** Filter selection handler. */
class FilterSelectionListener implements CategorySelectListener {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs a new listener.
	 * @param activity the activity to which the listener belongs
	 */
	FilterSelectionListener(LivePlayerActivity activity) {
		this.activity=activity;
	}
	
	
	@Override
	public void onCategorySelected(String name,CategoryType type) {
		activity.playerFragment.setSubtitle(name);
		activity.categoryPopup=null;
		
		// Header title and group id always get the same value: null for GROUPING, the name for
		// NORMAL, an empty string for FAVORITE; any other type leaves both unchanged.
		switch (type) {
		case GROUPING:
			activity.headerTitle=null;
			activity.serviceListFragment.setGroupId(null);
			break;
		case NORMAL:
			activity.headerTitle=name;
			activity.serviceListFragment.setGroupId(name);
			break;
		case FAVORITE:
			activity.headerTitle="";
			activity.serviceListFragment.setGroupId("");
			break;
		}
	}
}
