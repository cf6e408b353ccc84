/*
 * Reacts to network access changes for the chart screen. When access returns, it resets the
 * labels, restarts the meter and closes the no-internet popup. When access is lost, it shows that
 * popup, relabels the button to start, and stops the meter.
 */
package com.welteno.android.module.settings;

import com.welteno.android.core.util.AccessListener;
import com.welteno.android.core.widgets.popup.PopupManager;

class InternetAccessListener implements AccessListener {

	final ChartActivity activity;

	InternetAccessListener(ChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccessChanged(boolean accessAllowed) {
		activity.chartView.setInternetAccess(accessAllowed);
		if (accessAllowed) {
			activity.statusLabel.setText(Strings.settings_bandwidth_test);
			activity.infoLabel.setText("");
			activity.stopButton.setText(activity.getResources().getString(
					Strings.settings_bandwidth_test_stop_label));
			activity.bandwidthMeter.start();
			if (activity.popupDialog != null) {
				activity.popupDialog.dismiss();
			}
		} else {
			// Kept in popupDialog so that onPause, or a later change back to allowed access, can
			// dismiss it.
			activity.popupDialog = PopupManager
					.showError(
							activity,
							activity.getResources().getString(
									Strings.no_internet_title),
							activity.getResources().getString(
									Strings.warning_app_requires_internet));
			activity.popupDialog.setCancelable(false);
			activity.stopButton
					.setText(activity
							.getResources()
							.getString(
									Strings.settings_bandwidth_test_start_label));
			activity.bandwidthMeter.stop();
		}

	}

}
