/*
 * Declares the resource ids a week view of per-day event lists inflates and looks up.
 */
package com.welteno.android.core.epg.event_assets;

public interface EventAssetsWeekConfiguration extends EventAssetsListHost {

	int getWeekListsLayoutId();
	int getViewPagerId();
	int getViewPagerIndicatorId();
	
}
