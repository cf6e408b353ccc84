/*
 * Stores the loaded category order on the fragment and re-sorts its categories right away, so the
 * callback receives the new ordering; it runs on the main thread.
 */
package com.welteno.android.core.epg.service_assets;

import java.util.List;

class ServiceAssetsCategoriesTask extends CategoriesOrderTask {
	final ServiceAssetsListFragment fragment;	
	
	/*package*/ ServiceAssetsCategoriesTask(final ServiceAssetsListFragment fragment){
		super();
		this.fragment = fragment;
	}	
	
	@Override
	protected void onCategoriesLoaded(List<String> result) {
		fragment.mCategoriesOrder = result;
		fragment.sortCategories();
	}
}
