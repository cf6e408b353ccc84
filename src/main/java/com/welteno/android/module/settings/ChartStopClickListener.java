/*
 * Toggles the test from the button. A running meter is stopped and the screen closes, while an
 * idle one gets its labels reset and is started again.
 */
package com.welteno.android.module.settings;

import android.view.View;

class ChartStopClickListener implements View.OnClickListener {

	final ChartActivity activity;

	ChartStopClickListener(ChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.bandwidthMeter.isRunning()) {
			activity.bandwidthMeter.stop();
			activity.finish();
		} else {
			activity.statusLabel.setText(Strings.settings_bandwidth_test);
			activity.infoLabel.setText("");
			activity.stopButton.setText(activity.getResources().getString(
					Strings.settings_bandwidth_test_stop_label));
			activity.bandwidthMeter.start();
		}
	}

}
