/*
 * Starts playback of a clicked recording from the dashboard preview list when a playback source
 * can be resolved for it.
 */
package com.welteno.android.module.dashboard;

import android.content.Intent;
import android.view.View;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ModuleUtils;

/**
 * Click listener for preview lists
 * 
 * 
 */
class PreviewClickListener implements ItemClickListener<RecordingItem> {
	
	/**
	 * Dashboard activity instance
	 */
	final DashboardActivity activity;

	PreviewClickListener(DashboardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(View view, RecordingItem item) {
		MediaSource playbackSource = RecordingUtils.resolveItemSource(activity.runtimeConfiguration, item, null);
		AppLog.d("DashboardActivity", "onItemClick() item: " + item + ", name: " + item.getId() + ", playbackSource: " + playbackSource);
		// Nothing happens when no source is resolved or ModuleUtils.tryAcquireLock returns false;
		// the log line above is written in every case.
		if (playbackSource != null && ModuleUtils.tryAcquireLock()) {
			Intent intent = new Intent(IntentActions.getActionName(activity, IntentAction.PLAY_SERVICE_ASSET));
			intent.putExtra("PARAM_PREVIEW_SERVICE_ASSET", item);
			// The source type is taken from the resolved source, not from the item itself.
			intent.putExtra("PARAM_PREVIEW_SOURCE_TYPE", playbackSource.getSourceType());
			// Started through startActivityAfterRegistration rather than startActivity, unlike the
			// radio and VOD listeners.
			activity.startActivityAfterRegistration(intent);
		}
	}
}
