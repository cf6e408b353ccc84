/*
 * Turns a search hit in EpgEventAssetsListActivity into a launch of EpgEventAssetActivity for that
 * event. The source type is read from the EventAssetsWeekListsFragment in the activity. The intent
 * also carries the activity's service asset, its information broker and the preview extras. The
 * player is hidden before the detail activity starts for a result.
 */
package com.welteno.android.module.epg;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.epg.event_assets.EventAssetsWeekListsFragment;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.search.SearchResultListener;

import java.util.List;

class EventAssetsListSearchClickListener implements SearchResultListener {
	final EpgEventAssetsListActivity activity;

	EventAssetsListSearchClickListener(final EpgEventAssetsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResultSelected(final View view, final Identifiable item, final int position, final List<Identifiable> adapter) {
		// A result that is not a ScheduledItem throws ClassCastException here.
		final ScheduledItem searchEventAsset = (ScheduledItem) item;
		AppLog.v("EpgEventsActivity", "On search item click");
		final EventAssetsWeekListsFragment eventAssetsListFragment = (EventAssetsWeekListsFragment) activity.getSupportFragmentManager().findFragmentById(EpgViewIds.eventAssetsListFragment);
		final Intent intent = new Intent(activity, EpgEventAssetActivity.class);
		intent.putExtra("PARAM_EVENT_ASSET_ID", searchEventAsset);
		SourceType sourceType = eventAssetsListFragment.getSourceType();
		// PARAM_SOURCE_TYPE is left out when the fragment reports no source type.
		if (sourceType != null) {
			intent.putExtra("PARAM_SOURCE_TYPE", sourceType);
		}
		intent.putExtra("PARAM_SHOW_SEARCH_ICON", false);
		intent.putExtra("SERVICE_ASSETS_INFORMATION_BROKER", activity.serviceAssetsBroker);
		intent.putExtra("PARAM_SERVICE_ASSET", activity.serviceAsset);
		activity.putPreviewExtras(intent);
		activity.showOrHidePlayer(false);
		activity.startActivityForResult(intent, 32275);
	}
}
