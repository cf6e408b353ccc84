/*
 * Opens the event asset detail activity for a search result. The intent carries the event, the
 * list fragment's current source type, the matching service asset, and a broker holding category
 * names and keys. The activity then adds its preview extras, hides its player and starts the
 * detail screen for a result.
 */
package com.welteno.android.module.epg;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.epg.service_assets.ServiceAssetsListFragment;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.search.SearchResultListener;
import com.welteno.android.module.epg.search.BasicServiceAssetsInformationBroker;

import java.util.List;

/*package-local*/ class SearchItemClickListener implements SearchResultListener {
	final EpgServiceAssetsListActivity activity;
	SearchItemClickListener(EpgServiceAssetsListActivity epgServiceAssetsListActivity) {
		activity = epgServiceAssetsListActivity;
	}
	
	@Override
	public void onResultSelected(View view, Identifiable item, int position, List<Identifiable> items) {
	    // The result must be a ScheduledItem; any other Identifiable throws ClassCastException
	    // here.
	    ScheduledItem event = (ScheduledItem) item;
		AppLog.v("EpgSinglePanelActivity", "On search item click");
		
	    ServiceAssetsListFragment serviceAssetsListFragment 
        	= (ServiceAssetsListFragment)activity.getSupportFragmentManager().findFragmentById(EpgViewIds.serviceAssetsListFragment);
    	
        Intent extendedInfoIntent = new Intent(activity, EpgEventAssetActivity.class);
        extendedInfoIntent.putExtra("PARAM_EVENT_ASSET_ID", event);
        
        SourceType sourceType = serviceAssetsListFragment.getSourceType();                
        // Source type and service asset are optional extras, added only when known, so the
        // receiving activity must cope without them.
        if (sourceType != null) {
            extendedInfoIntent.putExtra("PARAM_SOURCE_TYPE", sourceType);            
        }
        
        // The service asset is looked up among the fragment's assets by the event's channel id.
        RecordingItem assetItem = serviceAssetsListFragment.findAssetById(event.getChannelId());
        if (assetItem != null) {
            extendedInfoIntent.putExtra("PARAM_SERVICE_ASSET", assetItem);
        }
        
        // Hide the search icon
        extendedInfoIntent.putExtra("PARAM_SHOW_SEARCH_ICON", false);
        
        extendedInfoIntent.putExtra("SERVICE_ASSETS_INFORMATION_BROKER",
                new BasicServiceAssetsInformationBroker(serviceAssetsListFragment.getCategoryNames(), serviceAssetsListFragment.getCategoryKeys()));
        
        activity.putPreviewExtras(extendedInfoIntent);
        activity.showOrHidePlayer(false);
        // This request code identifies the launch when its result returns to the activity.
        activity.startActivityForResult(extendedInfoIntent, 32275);
	}
}
