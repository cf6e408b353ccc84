/*
 * Opens the category filter popup on click. The popup is built on the first click and cached on
 * the activity, with the current category preselected and selections sent to
 * VodFilterSelectionListener. It is then shown centered in portrait or at the bottom in landscape.
 */
package com.welteno.android.module.vod;

import android.view.View;

import com.welteno.android.core.widgets.categories.CategoriesPopup;

class FilterPopupClickListener implements View.OnClickListener {
	final VodPagerActivity activity;

	FilterPopupClickListener(VodPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
	    final boolean isPortrait = activity.configuration.isPortrait();
	    final int itemResId =
	        isPortrait ? StyleIds.AppTextAppearance_Medium : StyleIds.AppTextAppearance_Large;

		// Orientation and item text style are fixed when the popup is built, so later clicks reuse
		// them even after a rotation; only the placement follows the current orientation.
		if (activity.categoriesPopup == null) {
		    activity.categoriesPopup = new CategoriesPopup(
		            activity.getBaseContext(),
		            /* container view */ activity.container,
	                /* All categories */ activity.getString(VodStringIds.vod_filter_all),
	                /* Current selection */ activity.category != null ? activity.category.getId() : null,
		            isPortrait,
	                itemResId);
		    activity.categoriesPopup
		        .setSelectionListener(new VodFilterSelectionListener(activity));
		}
        if (isPortrait) {
            activity.categoriesPopup.showCentered(widget);
        } else {
            activity.categoriesPopup.showAtBottom(widget);
        }
	}
}
