/*
 * Shows a popup with the associated set-top box details when the STB section is clicked, or hides
 * that section when no box or account ID can be read. The popup is created on the first click and
 * reused afterwards, so the full-width flag in effect at that first click decides its size.
 */
package com.welteno.android.module.dashboard;

import android.view.View;

import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.DeviceRegistry;
import com.welteno.ilite.starter.devreg.DevregException;

/**
 * STB click listener
 * 
 *
 */
class StbClickListener implements View.OnClickListener {
	/**
	 * Dashboard activity 
	 */
	final DashboardActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity dashboard activity
	 */
	StbClickListener(DashboardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		boolean fullWidth = activity.runtimeConfiguration.isFullWidth();
		if (activity.stbPopup == null) {
			activity.stbPopup = new StbPopup(v.getContext(), fullWidth);
		}
		UpnpDevice stb = null;
		try {
			stb = RegistrationManager.getStbData();
		} catch (Throwable e) {
			AppLog.e("DashboardActivity", "Get associated stb crashed!", e);
		}
		String subscriberId = null;
		try {
			subscriberId = DeviceRegistry.getLocalDevice().getAccount().getId();
		} catch (Throwable e) {
			AppLog.e("DashboardActivity", "Get account ID crashed!", e);
		}
		if (stb != null && subscriberId != null) {
			try {
				activity.stbPopup.bindStb(stb, DeviceRegistry.getLocalDevice().getAccount().getId());
			} catch (DevregException e) {
				AppLog.e("DashboardActivity", e.getMessage());
			}
			// Full-width popups are centered in the window; others drop down below the clicked
			// view.
			if (fullWidth) {
				activity.stbPopup.showCentered(v);
			} else {
				activity.stbPopup.showBelow(v);
			}
			return;
		} 
		View stbSection = activity.findViewById(DashboardIds.stbSection);
		if (stbSection != null) {
			stbSection.setVisibility(View.INVISIBLE);
		}
	}
}
