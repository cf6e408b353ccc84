/*
 * Opens another EpgEventAssetActivity for an event picked from search in the current one. The
 * intent passes the event, source type and service asset, sets PARAM_SHOW_SEARCH_ICON to false and
 * adds the preview extras. The player is hidden before the activity starts for a result.
 */
package com.welteno.android.module.epg;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.search.SearchResultListener;

import java.util.List;

class SearchResultClickListener implements SearchResultListener {
	final EpgEventAssetActivity activity;

	SearchResultClickListener(final EpgEventAssetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResultSelected(final View view, final Identifiable item, final int position, final List<Identifiable> adapter) {
		final ScheduledItem eventAsset = (ScheduledItem) item;
		AppLog.v("EpgEventAssetActivity", "On search item click");
		final Intent intent = new Intent(activity, EpgEventAssetActivity.class);
		intent.putExtra("PARAM_EVENT_ASSET_ID", eventAsset);
		// Put unconditionally, even when the activity's source type is null.
		intent.putExtra("PARAM_SOURCE_TYPE", activity.sourceType);
		intent.putExtra("PARAM_SERVICE_ASSET", activity.serviceAsset);
		intent.putExtra("PARAM_SHOW_SEARCH_ICON", false);
		activity.putPreviewExtras(intent);
		activity.showOrHidePlayer(false);
		activity.startActivityForResult(intent, 32275);
	}
}
