/*
 * Handles the second step of resolving a calendar link: it turns the first item loaded for the
 * event ids into a resume-info message for the splash screen's handler. The message is always
 * MESSAGE_RESUME_INFO_READY. It carries the scheduled item when one was found. Otherwise it
 * carries a PlayableStub built from the recording's channel and the event id on tablets, or null
 * on other devices.
 */
package com.welteno.android.core.activities;

import android.os.Message;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;

import java.util.List;
import java.util.concurrent.TimeoutException;

class CalendarAssetListener implements ResultListener {
	/**
	 * The parent listener supplies the activity whose handler receives the message, and the event
	 * id used for the tablet stub.
	 */
	final CalendarEventListener parent;
	final RecordingItem loader;

	CalendarAssetListener(CalendarEventListener parent, RecordingItem loader) {
		this.parent = parent;
		this.loader = loader;
	}
	
	@Override
	public void onResult(AsyncResult<? extends Identifiable> result) {
		try {
			List<? extends Identifiable> items = result.getItems();
			RuntimeConfiguration rt = RuntimeConfigurationProvider.get(parent.activity.getApplicationContext());
			Message msg;
			// Only the first item is read, and the cast assumes the query feeding this listener
			// yields ScheduledItem objects.
			if (items != null && !items.isEmpty()) {
				ScheduledItem item = (ScheduledItem) items.get(0);
				msg = parent.activity.handler.obtainMessage(SplashScreenActivity.MESSAGE_RESUME_INFO_READY, item);
			} else if (rt.isTablet()){
				PlayableStub stub = new PlayableStub(loader.getChannelId(), parent.id);
				msg = parent.activity.handler.obtainMessage(SplashScreenActivity.MESSAGE_RESUME_INFO_READY, stub);
			} else {
				msg = parent.activity.handler.obtainMessage(SplashScreenActivity.MESSAGE_RESUME_INFO_READY, null);
			}
			// Each branch above builds exactly one message, so one resume-info message is sent per
			// result that did not time out.
			msg.sendToTarget();
		} catch (TimeoutException e) {
			// A timeout sends no message at all, so the splash screen gets no resume info from
			// this lookup.
			AppLog.e(SplashScreenActivity.LOG_TAG, e.getMessage());
			return;
		} finally {
			// The result is destroyed on every path, including the early return after a timeout.
			result.destroy();
		}
	}
}
