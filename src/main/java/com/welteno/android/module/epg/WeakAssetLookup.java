/*
 * Answers service asset name and logo lookups by delegating to a list fragment held through a weak
 * reference, so the lookup does not keep the fragment alive. Once the fragment has been collected,
 * hasInfo returns false and both getters return null.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.epg.service_assets.ServiceAssetsListFragment;
import com.welteno.android.module.epg.search.ServiceAssetsInformation;

import java.lang.ref.WeakReference;

/*package-local*/ class WeakAssetLookup implements ServiceAssetsInformation {
	/*package-local*/ WeakReference<ServiceAssetsListFragment> fragmentRef;
	
	public WeakAssetLookup(ServiceAssetsListFragment f) {
		fragmentRef = new WeakReference<ServiceAssetsListFragment>(f);
	}
	
	@Override
	public boolean hasInfo(int serviceAssetId) {
		ServiceAssetsListFragment f = fragmentRef.get();
		return f != null ? (f.getCategoryName(serviceAssetId) != null || f.getCategoryTitle(serviceAssetId) != null) : false; 
	}

	@Override
	public String getName(int serviceAssetId) {
		ServiceAssetsListFragment f = fragmentRef.get();
		return f != null ? f.getCategoryName(serviceAssetId) : null;
	}

	@Override
	public String getLogoUrl(int serviceAssetId) {
		ServiceAssetsListFragment f = fragmentRef.get();
		// The logo URL is taken from the fragment's category title for that id.
		return f != null ? f.getCategoryTitle(serviceAssetId) : null;
	}
}
