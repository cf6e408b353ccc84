/*
 * Turns a category picked in the filter popup into a source and packet filter on the activity's
 * service assets list fragment. The pick is resolved first by its type. After that, its text is
 * compared with the localized at-home and en-route labels, and any other text is applied as a
 * packet name.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.epg.service_assets.ServiceAssetsListFragment;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.popup.filter.CategorySelectListener;
import com.welteno.android.core.widgets.popup.filter.CategoryType;

/*package-local*/ class CategoryClickListener implements CategorySelectListener {
	final EpgServiceAssetsListActivity activity;

	/*package-local*/ CategoryClickListener(EpgServiceAssetsListActivity epgServiceAssetsListActivity) {
		activity = epgServiceAssetsListActivity;
	}

	@Override
	public void onCategorySelected(String category, CategoryType type) {
		AppLog.v("EpgSinglePanelActivity", "On category click");

	    ServiceAssetsListFragment serviceAssetsListFragment 
	    	= (ServiceAssetsListFragment)activity.getSupportFragmentManager().findFragmentById(
	    			EpgViewIds.serviceAssetsListFragment);

		String filterAtHomeText = activity.getString(StringIds.filter_at_home);
		String filterEnRouteText = activity.getString(StringIds.filter_en_route);
	    // Type is checked before text. Grouping clears both filters, and favorite sets the empty
	    // packet name, which FilterClickListener reads back as the favorites selection.
	    if (type == CategoryType.GROUPING) {
	    	serviceAssetsListFragment.setSource(null, null);
        } else if (type == CategoryType.FAVORITE) {
    		serviceAssetsListFragment.setSource(null, "");
    	} else if (category.equals(filterAtHomeText)) {
    		serviceAssetsListFragment.setSource(SourceType.STB, null);
	    } else if (category.equals(filterEnRouteText)) {
	        // Below ICS, the en-route filter uses the RTSP source type instead of plain internet,
	        // the same choice FilterClickListener makes when deciding whether to list this
	        // category.
	        serviceAssetsListFragment.setSource(RuntimeConfigurationProvider.isBelowIcs() ? SourceType.INTERNET_RTSP : SourceType.INTERNET, null);
	    } else {
    		serviceAssetsListFragment.setSource(null, category);
	    }
	}
}
