/*
 * Keeps EpgEventAssetActivity following the current service of an AssetWindow. Opening the window,
 * moving and moved callbacks all pass a service to applyService. applyService stores the service,
 * updates the header text, resets currentTime and refreshes the buttons.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.AssetWindowListener;

import java.util.Date;

class ServiceAssetLoadListener implements AssetWindowListener<RecordingItem> {
	final EpgEventAssetActivity activity;

	ServiceAssetLoadListener(final EpgEventAssetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWindowOpened(final AssetWindow<RecordingItem> window) {
		// A null window gives a null service, which applyService ignores.
		final RecordingItem service = window != null ? window.getCurrent() : null;
		applyService(service);
	}

	@Override
	public void onWindowMoving(final AssetWindow<RecordingItem> window, final RecordingItem oldService, final RecordingItem newService) {
		applyService(newService);
	}

	/**
	 * A null service leaves the activity's service, header and time untouched. A move reported
	 * through both onWindowMoving and onWindowMoved refreshes the buttons twice.
	 */
	public void applyService(final RecordingItem service) {
		if (service != null) {
			activity.serviceAsset = service;
			if (activity.headerView != null) {
				activity.headerView.setText(activity.serviceAsset == null ? "" : activity.serviceAsset.getName());
			}
			// currentTime is reset before refreshButtons, so the views are drawn for the new service
			// at the current time.
			activity.currentTime = new Date();
			activity.refreshButtons();
		}
	}

	@Override
	public void onWindowMoved(final AssetWindow<RecordingItem> window, final RecordingItem oldService, final RecordingItem newService) {
		applyService(newService);
	}

}
