/*
 * Sets the device name view to the opposite of the visibility it was built with, and any value
 * other than VISIBLE, GONE included, shows it. It does nothing when the current layout has no view
 * with that id.
 */
package com.welteno.android.module.radio;

import android.view.View;

class DeviceNameVisibilityTask implements Runnable {
	
	final RadioActivity activity;
	final int visibility;

	DeviceNameVisibilityTask(RadioActivity activity, int visibility) {
		this.activity = activity;
		this.visibility = visibility;
	}

	@Override
	public void run() {
		View deviceNameView = activity.findViewById(ViewIds.deviceName);
		if (deviceNameView != null) {
			// the device name is hidden while the given visibility is VISIBLE
			if (this.visibility == android.view.View.VISIBLE) {
				// INVISIBLE keeps the view's layout space, so nearby views do not shift.
				deviceNameView.setVisibility(android.widget.TextView.INVISIBLE);
			} else {
				deviceNameView.setVisibility(android.widget.TextView.VISIBLE);
			}
		}
	}

}
