/*
 * Handles the first step of resolving a calendar link. It takes the first recording loaded for the
 * link's asset, queries it for items matching the event ids, and hands that second result to a
 * CalendarAssetListener.
 */
package com.welteno.android.core.activities;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.util.AppLog;

import java.util.HashSet;
import java.util.List;

class CalendarEventListener implements ResultListener {
	final SplashScreenActivity activity;
	final HashSet<Integer> events;
	final int id;
	
	CalendarEventListener(SplashScreenActivity activity, HashSet<Integer> events, int id) {
		this.activity = activity;
		this.events = events;
		this.id = id;
	}
	
	@Override
	public void onResult(AsyncResult<? extends Identifiable> result) {
		try {
			List<? extends Identifiable> items = result.getItems();
			// A null or empty list ends the chain here, and no resume-info message is sent from
			// this path.
			if (items != null && !items.isEmpty()) {
				final RecordingItem recItem = (RecordingItem) items.get(0);
				ResultListener recListener = new CalendarAssetListener(this, recItem);
				recItem.loadByIdsFiltered(events, 0, 1, false).addListener(recListener);
			}
		} catch (Exception e) {
			// Any failure is only logged at debug level, and the finally block still destroys the
			// result.
			AppLog.d(SplashScreenActivity.LOG_TAG, e.getMessage());
			return;
		} finally {
			result.destroy();
		}
	}
}
